/*
 * Leaf is an Emitter whose emit discards its argument.
 */
package app.codegen.nodes

class Leaf : Emitter<Any?> { override suspend fun emit(node: Any?) { } }
