/*
 * IfNode is an Emitter whose emit ignores its argument and returns at once.
 */
package app.codegen.nodes

class IfNode : Emitter<Any?> { override suspend fun emit(node: Any?) { } }
