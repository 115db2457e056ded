package target

/**
 * What a BaseAction is applied to.
 */
interface ActionTarget
