package unnamed

/**
 * One label that image labelling found in the scanned photo: the label as shown (name), its
 * confidence from 0 to 1 (ratio) and the label text that the nutrition data is searched with.
 */
data class CalorieItem(val name: String, val ratio: Float, val text: String)
