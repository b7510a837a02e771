package app.codegen.nodes

class ArgsNode : Node<Any?> {
    /**
     * Reading db before it is set throws, because lateinit holds no default.
     */
    lateinit var db: Array<Node<*>>
    lateinit var target: u9f15u8836u9c45u7229u9b1au8836u9b1a.u9dd9u8836u9f98u7c72u9f98u77e1u9f15u9f47.u9b1au9b1au9dd9u8c9cu7c72.u8836u7229u7ac8u7cf4u9b1au7c72u9b1a_2
    override suspend fun accept(visitor: Emitter<*>): Any? { return null }
}
