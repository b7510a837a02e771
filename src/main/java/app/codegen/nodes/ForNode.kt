/*
 * ForNode implements Emitter with an emit that takes any value and does nothing.
 */
package app.codegen.nodes

class ForNode : Emitter<Any?> { override suspend fun emit(node: Any?) { } }
