// Stand-in for Firebase's Realtime Database client (com.google.firebase.database), which no
// registry here serves and whose server can't be had; only the members that the app calls.
// The database is a JSON tree in the database's own export format, read from the file that the
// system property "firebase.database.file" names. While it is unset, the database is empty.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.io.File

class FirebaseDatabase private constructor() {

    fun getReference(path: String) = DatabaseReference(segments(path))

    companion object {
        const val FILE_PROPERTY = "firebase.database.file"
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val path: List<String>) {

    fun child(path: String) = DatabaseReference(this.path + segments(path))

    /** Key order is the one order that this stand-in delivers in, as Firebase does by default. */
    fun orderByKey() = this

    /**
     * Reads the file and delivers onChildAdded once for each child of this location, in key order,
     * posted to the main thread; a file that can't be read or parsed reaches onCancelled. A listener
     * removed before then gets nothing.
     */
    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        listeners += listener
        Handler(Looper.getMainLooper()).post {
            if (listener !in listeners) return@post
            val file = System.getProperty(FirebaseDatabase.FILE_PROPERTY)
            val root = try {
                file?.let { JSONTokener(File(it).readText()).nextValue() }
            } catch (e: Exception) {
                listener.onCancelled(DatabaseError("Can't read the database file $file: $e"))
                return@post
            }
            var previous: String? = null
            for ((key, node) in childrenOf(path.fold(root) { node, key -> childrenOf(node)[key] })) {
                listener.onChildAdded(DataSnapshot(key, node), previous)
                previous = key
            }
        }
        return listener
    }

    fun removeEventListener(listener: ChildEventListener) {
        listeners -= listener
    }
}

/** The listeners added and not yet removed, at any location. */
private val listeners = mutableSetOf<ChildEventListener>()

class DataSnapshot internal constructor(val key: String?, private val node: Any?) {

    val children: Iterable<DataSnapshot>
        get() = childrenOf(node).map { DataSnapshot(it.key, it.value) }

    /** A missing child gives a snapshot whose value is null. */
    fun child(path: String) = segments(path).fold(this) { snapshot, key -> DataSnapshot(key, childrenOf(snapshot.node)[key]) }

    /** Leaf values as the JSON holds them; a location with children gives a map of their values. */
    val value: Any?
        get() = if (node is JSONObject || node is JSONArray) children.associate { it.key to it.value } else node
}

class DatabaseError(val message: String) {
    override fun toString() = "DatabaseError: $message"
}

interface ChildEventListener {
    fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildRemoved(snapshot: DataSnapshot)
    fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?)
    fun onCancelled(error: DatabaseError)
}

private fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }

/** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
private val keyOrder = compareBy<String>({ it.toIntOrNull() == null }, { it.toIntOrNull() }, { it })

/** The children of a JSON object or array, without nulls, in key order. */
private fun childrenOf(node: Any?): Map<String, Any?> = when (node) {
    is JSONObject -> node.keys().asSequence().associateWith { node.get(it) }
    is JSONArray -> (0 until node.length()).associate { it.toString() to node.get(it) }
    else -> emptyMap()
}.filterValues { it != JSONObject.NULL }.toSortedMap(keyOrder)
