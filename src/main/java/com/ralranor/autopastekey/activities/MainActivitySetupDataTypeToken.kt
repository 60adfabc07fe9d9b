/*
 * A Gson type token that carries the full ArrayList<String> type, used when reading the saved
 * list.
 */
package com.ralranor.autopastekey.activities

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class MainActivitySetupDataTypeToken : TypeToken<ArrayList<String>>()
