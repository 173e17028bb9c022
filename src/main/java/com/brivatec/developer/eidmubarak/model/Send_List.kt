/*
 * Immutable id-and-text record whose equality compares both fields.
 */
package com.brivatec.developer.eidmubarak.model

data class Send_List(val id: Int,
                     val text: String)
