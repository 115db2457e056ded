/*
 * Callback taking an integer command code and optional Bundle arguments.
 */
package app.home

import android.os.Bundle

interface CommandListener {
    fun onCommand(command: Int, args: Bundle?)
}
