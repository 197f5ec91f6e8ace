package com.elvatix.library.prefs;

class SerializableEditorImpl {
}
