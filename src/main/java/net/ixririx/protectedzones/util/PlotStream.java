/*
 * Wraps the sequential stream of an array or list and hands every Stream method straight to it, so
 * the wrapper holds no state beyond that one stream. Intermediate operations return the wrapped
 * stream's own result rather than a new PlotStream, so a chain leaves the wrapper after its first
 * step. Like any stream it can be consumed once: after a terminal call, any further operation on
 * it throws IllegalStateException. close runs whatever handlers were registered through onClose.
 */
package net.ixririx.protectedzones.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Spliterator;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;
import java.util.stream.Collector;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/**
 * A sequential stream over the elements it is made from by StreamUtil. Every operation is handed
 * on to the list's own stream.
 */
final class PlotStream<T> implements Stream<T> {

	/**
	 * Created once in the constructor and shared by every delegating method, which is why a second
	 * terminal operation on the same PlotStream fails.
	 */
	private final Stream<T> stream;

	/**
	 * Arrays.asList gives a list backed by the array, not a copy, so the stream reads the array's
	 * elements when a terminal operation runs.
	 */
	PlotStream(T[] array) {
		this(Arrays.asList(array));
	}

	/**
	 * list.stream() is sequential, so the stream starts sequential until parallel() is called on
	 * it.
	 */
	PlotStream(List<T> list) {
		this.stream = list.stream();
	}

	/**
	 * Returns the wrapped pipeline's next stage, not this wrapper; calling a second intermediate
	 * method on the same PlotStream afterwards fails because the wrapped stream is already linked.
	 */
	public Stream<T> filter(Predicate<? super T> predicate) { return stream.filter(predicate); }
	public <R> Stream<R> map(Function<? super T, ? extends R> mapper) { return stream.map(mapper); }
	public IntStream mapToInt(ToIntFunction<? super T> mapper) { return stream.mapToInt(mapper); }
	public LongStream mapToLong(ToLongFunction<? super T> mapper) { return stream.mapToLong(mapper); }
	public DoubleStream mapToDouble(ToDoubleFunction<? super T> mapper) { return stream.mapToDouble(mapper); }
	public <R> Stream<R> flatMap(Function<? super T, ? extends Stream<? extends R>> mapper) { return stream.flatMap(mapper); }
	public IntStream flatMapToInt(Function<? super T, ? extends IntStream> mapper) { return stream.flatMapToInt(mapper); }
	public LongStream flatMapToLong(Function<? super T, ? extends LongStream> mapper) { return stream.flatMapToLong(mapper); }
	public DoubleStream flatMapToDouble(Function<? super T, ? extends DoubleStream> mapper) { return stream.flatMapToDouble(mapper); }
	public Stream<T> distinct() { return stream.distinct(); }
	public Stream<T> sorted() { return stream.sorted(); }
	public Stream<T> sorted(Comparator<? super T> comparator) { return stream.sorted(comparator); }
	public Stream<T> peek(Consumer<? super T> action) { return stream.peek(action); }
	public Stream<T> limit(long maxSize) { return stream.limit(maxSize); }
	public Stream<T> skip(long n) { return stream.skip(n); }
	/**
	 * Terminal: this consumes the wrapped stream, and the PlotStream cannot be used again
	 * afterwards.
	 */
	public void forEach(Consumer<? super T> action) { stream.forEach(action); }
	public void forEachOrdered(Consumer<? super T> action) { stream.forEachOrdered(action); }
	public Object[] toArray() { return stream.toArray(); }
	public <A> A[] toArray(IntFunction<A[]> generator) { return stream.toArray(generator); }
	/**
	 * The identity is returned unchanged when the source is empty; the accumulator must be
	 * associative if the stream is made parallel.
	 */
	public T reduce(T identity, BinaryOperator<T> accumulator) { return stream.reduce(identity, accumulator); }
	public Optional<T> reduce(BinaryOperator<T> accumulator) { return stream.reduce(accumulator); }
	public <U> U reduce(U identity, BiFunction<U, ? super T, U> accumulator, BinaryOperator<U> combiner) { return stream.reduce(identity, accumulator, combiner); }
	public <R> R collect(Supplier<R> supplier, BiConsumer<R, ? super T> accumulator, BiConsumer<R, R> combiner) { return stream.collect(supplier, accumulator, combiner); }
	public <R, A> R collect(Collector<? super T, A, R> collector) { return stream.collect(collector); }
	public Optional<T> min(Comparator<? super T> comparator) { return stream.min(comparator); }
	public Optional<T> max(Comparator<? super T> comparator) { return stream.max(comparator); }
	public long count() { return stream.count(); }
	public boolean anyMatch(Predicate<? super T> predicate) { return stream.anyMatch(predicate); }
	public boolean allMatch(Predicate<? super T> predicate) { return stream.allMatch(predicate); }
	public boolean noneMatch(Predicate<? super T> predicate) { return stream.noneMatch(predicate); }
	public Optional<T> findFirst() { return stream.findFirst(); }
	public Optional<T> findAny() { return stream.findAny(); }
	public Iterator<T> iterator() { return stream.iterator(); }
	public Spliterator<T> spliterator() { return stream.spliterator(); }
	public boolean isParallel() { return stream.isParallel(); }
	/**
	 * Switches the mode of the wrapped pipeline and returns that pipeline itself, so a later
	 * isParallel() on this wrapper reports the new mode too.
	 */
	public Stream<T> sequential() { return stream.sequential(); }
	public Stream<T> parallel() { return stream.parallel(); }
	public Stream<T> unordered() { return stream.unordered(); }
	/**
	 * Handlers added here run only when close() is called, not when a terminal operation finishes.
	 */
	public Stream<T> onClose(Runnable closeHandler) { return stream.onClose(closeHandler); }
	public void close() { stream.close(); }

}
