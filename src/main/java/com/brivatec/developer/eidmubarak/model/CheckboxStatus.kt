/*
 * Pairs a list position with its checked state.
 */
package com.brivatec.developer.eidmubarak.model

data class CheckboxStatus(val position: Int,
                          val status: Boolean)
