package com.brilanix.eztalk_app.data.model

/** An event the core sends: its kind and its arguments. */
data class EventData(val kind: String, val args: Map<String, Any?>?)
