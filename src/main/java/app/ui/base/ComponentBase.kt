/*
 * Sealed base type joining BaseCoroutineElement with CoroutineScopeMarker.
 */
package app.ui.base

import app.coroutines.BaseCoroutineElement
import app.coroutines.CoroutineScopeMarker

sealed class ComponentBase: BaseCoroutineElement(), CoroutineScopeMarker { }
