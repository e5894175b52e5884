/*
 * Wraps an array, or a new empty list, in a PlotStream returned as a plain Stream.
 */
package net.ixririx.protectedzones.util;

import java.util.ArrayList;
import java.util.stream.Stream;

public final class StreamUtil {
	
	public static final <T> Stream<T> createFrom(T[] array) {
		return new PlotStream<>(array);
	}
	
	public static final <T> Stream<T> empty() {
		return new PlotStream<T>(new ArrayList<>());
	}

}
