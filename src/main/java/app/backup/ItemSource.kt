package app.backup

import model.MediaItem

/** Where the saved items list tells which item a row's click chose. */
fun interface ItemSource {
    fun onItemClick(item: MediaItem)
}
