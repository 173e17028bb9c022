package com.brivatec.developer.eidmubarak.model

/**
 * One intent extra: the value is put under the key.
 */
data class IntentParams(val key: String,
                        val value: String)
