/*
 * ParenNode is an Emitter whose emit ignores its input.
 */
package app.codegen.nodes

class ParenNode : Emitter<Any?> { override suspend fun emit(node: Any?) { } }
