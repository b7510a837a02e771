/*
 * ReturnNode implements Emitter, and its emit does nothing with the value it receives.
 */
package app.codegen.nodes

class ReturnNode : Emitter<Any?> { override suspend fun emit(node: Any?) { } }
