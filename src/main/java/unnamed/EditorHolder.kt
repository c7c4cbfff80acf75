/*
 * Nests editor factory contracts, where a holder exposes a mutable factory that creates holders.
 */
package unnamed

interface EditorHolder<V: Any?> : NamedCallable<V> {
    val editor: MutableEditorFactory<V>

    interface EditorFactory<V: Any?> {
        fun createEditor(): EditorHolder<V>
    }

    interface MutableEditorFactory<V: Any?> : EditorFactory<V>, MutableNamedCallable<V>
}
