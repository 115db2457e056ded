package app.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A class that is used to replace the old "AsyncTask" functionality
 * @param Input the type of the input
 * @param Output the type of the output
 * The basic AsyncTask
 */
abstract class AsyncTask<in Input, Output> {

    /**
     * Holds only the latest run. Calling execute again replaces it, so cancel and the status
     * checks see only that run. It is null until execute, so the status checks return false.
     */
    private var job: Job? = null

    /**
     * Internal method for actual async work
     * @param scope the coroutine scope to be used
     * @param input the input value
     */
    private suspend fun callAsync(scope: CoroutineScope, vararg input: Input) {
        // Set IO here to make sure heavy operations will run in the background
        val result: Output = withContext(Dispatchers.IO) {
            // doInBackground is not suspending, so cancel cannot interrupt it. withContext still
            // throws on return if cancelled, which skips onPostExecute.
            doInBackground(*input)
        }

        // Results need to be posted on the main thread
        scope.launch(Dispatchers.Main) {
            onPostExecute(result)
        }
    }

    /**
     * Cancels the execution of the task if it has not finished yet
     */
    fun cancel() {
        job?.cancel()
    }

    /**
     * Starts the execution of the task
     * @param input the input values that are needed for the background work
     */
    fun execute(scope: CoroutineScope, vararg input: Input) {
        job = scope.launch(Dispatchers.Main) {
            // Pre execution runs on the UI thread
            onPreExecute()

            // Execution is called from the UI thread but the coroutine (background thread)
            // will come back when necessary to update the UI thread
            callAsync(scope, *input)
        }
    }

    /**
     * Returns the status of the task
     * @return true if the task is still not finished, false otherwise
     */
    fun isActive(): Boolean {
        return job?.isActive ?: false
    }

    /**
     * Returns the status of the task
     * @return true if the task is canceled, false otherwise
     */
    fun isCanceled(): Boolean {
        return job?.isCancelled ?: false
    }

    /**
     * Returns the status of the task
     * @return true if the task is completed, false otherwise
     */
    fun isCompleted(): Boolean {
        return job?.isCompleted ?: false
    }

    /**
     * Called in background and does the actual work
     * @param input a variable list of input values
     * @return the result of the task
     */
    abstract fun doInBackground(vararg input: Input): Output


    /**
     * Called after the background work is finished
     * @param output result of doInBackground
     */
    open fun onPostExecute(output: Output) { }

    /**
     * Called just before doInBackground running on the UI thread
     */
    open fun onPreExecute() { }

    /**
     * Starts the execution of the task in the global scope
     */
    fun execute(vararg input: Input) {
        // GlobalScope has no lifecycle, so only cancel stops this task.
        execute(GlobalScope, *input)
    }

}
