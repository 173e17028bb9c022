/*
 * Mutable id-and-text record whose var fields allow in-place edits.
 */
package com.brivatec.developer.eidmubarak.model

data class EidTextModel(var id: Int,
                        var text: String)
