/*
 * TryNode is an Emitter whose emit ignores its argument.
 */
package app.codegen.nodes

class TryNode : Emitter<Any?> { override suspend fun emit(node: Any?) { } }
