/*
 * ThrowNode's emit takes any value and returns without effect.
 */
package app.codegen.nodes

class ThrowNode : Emitter<Any?> { override suspend fun emit(node: Any?) { } }
