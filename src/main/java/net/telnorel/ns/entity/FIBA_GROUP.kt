/*
 * Names the bracket slots: four quarter finals, two semi finals and the final.
 */
package net.telnorel.ns.entity

enum class FIBA_GROUP {A,B,C,D,AB,CD,FINAL}
