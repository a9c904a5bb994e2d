package net.telnorel.ns.view.forum

/**
 * Receives forum page selections: an article by its ID, or a tag.
 */
interface ForumPageListener {
  fun onArticleSelected(articleId: String)
  fun onTagSelected(tag: String)
}
