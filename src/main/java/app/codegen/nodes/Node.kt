package app.codegen.nodes

/**
 * A node of the code tree: accept hands it to an emitter and may yield a value.
 */
interface Node<T> { suspend fun accept(visitor: Emitter<*>): T? }
