package app.ui.core.common.dialog

/**
 * The type of MainActivity's `dialog` field; nothing in the app calls a member of it.
 */
class ImageRequest
