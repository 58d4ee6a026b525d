package model

/** A saved item: its image address, name, version and pro flag ("1" for a pro item). */
class MediaItem(val imageUrl: String, val name: String, val version: String, val pro: String)
