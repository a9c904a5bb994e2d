/*
 * Pairs a piece of content text with its ContentType, forming one block of an article's content
 * list.
 */
package net.telnorel.ns.entity

import net.telnorel.app.ContentType

data class ArticleContent (
     var content:String,
     var type: ContentType
)
