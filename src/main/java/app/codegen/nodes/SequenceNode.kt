package app.codegen.nodes

class SequenceNode : Node<Any?> {
    /**
     * Reading db before it is set throws, because lateinit holds no default.
     */
    lateinit var db: Array<Node<*>>
    lateinit var target: u9f15u8836u9c45u7229u9b1au8836u9b1a.u9dd9u8836u9f98u7c72u9f98u77e1u9f15u9f47.u9b1au9b1au9dd9u8c9cu7c72.u7ac8u77e1u8836u9b1au9c45
    override suspend fun accept(visitor: Emitter<*>): Any? { return null }
}
