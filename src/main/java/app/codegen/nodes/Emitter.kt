/*
 * Emitter is the visitor type each Node's accept receives; emit suspends, so it can only be called
 * from a coroutine.
 */
package app.codegen.nodes

interface Emitter<T> { suspend fun emit(node: T) }
