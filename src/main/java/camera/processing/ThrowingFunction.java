package camera.processing;

import androidx.annotation.NonNull;

import imaging.ImageProcessingException;

/**
 * A conversion from input to output that may throw an exception.
 */
public interface ThrowingFunction<I, O> {

    /**
     * Applies a conversion to input and returns the output.
     *
     * @param input a non-null input.
     * @return a non-null output.
     */
    @NonNull
    O apply(@NonNull I input) throws ImageProcessingException;
}
