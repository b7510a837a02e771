/*
 * LoopNode's emit accepts any value, null included, and has no effect.
 */
package app.codegen.nodes

class LoopNode : Emitter<Any?> { override suspend fun emit(node: Any?) { } }
