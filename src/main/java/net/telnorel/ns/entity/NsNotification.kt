/*
 * Generic base for notifications, with typed content, id, image, name and notice type.
 */
package net.telnorel.ns.entity

/**
 * Gson skips transient backing fields, and the open properties let subclasses supply the values
 * that are serialized.
 */
abstract class NsNotification<Content>(@Transient open val content: Content?,
                                       @Transient open val id: String,
                                       @Transient open val image: String,
                                       @Transient open val name: String,
                                       @Transient open val type: NoticeType)
