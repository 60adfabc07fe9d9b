/*
 * Global holder of one static, mutable list of strings that starts empty.
 */
package app.ui;

import java.util.ArrayList;

public abstract class SavedTexts {
   public static ArrayList<String> items = new ArrayList<>();
}
