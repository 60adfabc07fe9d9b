package editstate

/** The row being edited; null while a new sentence is added. */
object EditState {
    @JvmStatic
    var selectedPosition: Int? = null
}
