/*
 * Turns an androidx Lifecycle into an AutoDispose scope. lifecycle() exposes the events
 * observable, correspondingEvents() gives the event at which a subscription made during a given
 * event must end, and requestScope resolves that pair into a completable. The default mapping
 * pairs each opening event with its closing one. The targetEvent overloads end every subscription
 * at one fixed event.
 */
package com.uber.autodispose.android.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.OutsideScopeException;
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction;
import com.uber.autodispose.lifecycle.LifecycleEndedException;
import com.uber.autodispose.lifecycle.LifecycleScopeProvider;
import com.uber.autodispose.lifecycle.LifecycleScopes;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;

/** Provides an ending scope from an android archcomponents lifecycle */
public final class LifecycleScope implements LifecycleScopeProvider {

  /**
   * Shared by every scope made through the overloads that take no target event.
   */
  private static final CorrespondingEventsFunction<Event> defaultCorrespondingEvents =
          event -> correspondingEvent(event);
  private final LifecycleEventsObservable lifecycleEvents;
  private final CorrespondingEventsFunction<Event> correspondingEvents;

  private LifecycleScope(Lifecycle lifecycle, CorrespondingEventsFunction<Event> correspondingEvents) {
    lifecycleEvents = new LifecycleEventsObservable(lifecycle);
    this.correspondingEvents = correspondingEvents;
  }
  @SuppressWarnings("ConstantConditions")
  private static Event correspondingEvent(Event event) throws OutsideScopeException {
    // Example: a subscription made after ON_RESUME ends at ON_PAUSE, and one made after ON_PAUSE
    // ends at ON_STOP. ON_STOP, ON_DESTROY and ON_ANY fall to the default branch and throw
    // LifecycleEndedException.
    switch (event) {
      case ON_CREATE:
        return Event.ON_DESTROY;
      case ON_START:
        return Event.ON_STOP;
      case ON_RESUME:
        return Event.ON_PAUSE;
      case ON_PAUSE:
        return Event.ON_STOP;
      default:
        throw new LifecycleEndedException("Lifecycle has ended! Last event was " + event);
    }
  }


  public static LifecycleScope from(Lifecycle lifecycle) {
    return create(lifecycle, defaultCorrespondingEvents);
  }
  public static LifecycleScope from(Lifecycle lifecycle, Event targetEvent) {
    return create(lifecycle, new FixedEventFunction(targetEvent));
  }

  public static LifecycleScope create(
          Lifecycle lifecycle, CorrespondingEventsFunction<Event> correspondingEvents) {
    return new LifecycleScope(lifecycle, correspondingEvents);
  }

  public static LifecycleScope from(LifecycleOwner lifecycleOwner) {
    // Both owner overloads just read the owner's Lifecycle and delegate to the Lifecycle versions.
    return from(lifecycleOwner.getLifecycle());
  }

  public static LifecycleScope from(LifecycleOwner lifecycleOwner, Event targetEvent) {
    return from(lifecycleOwner.getLifecycle(), targetEvent);
  }

  @Override
  public Observable<Event> lifecycle() {
    return lifecycleEvents;
  }

  @Override
  public CorrespondingEventsFunction<Event> correspondingEvents() {
    return correspondingEvents;
  }

  /**
   * Calls backfillEvents() and then getValue() on the events observable. Keep this order.
   */
  @SuppressWarnings("unchecked")
  public Event currentEvent() {
    lifecycleEvents.backfillEvents();
    return lifecycleEvents.getValue();
  }

  @Override
  public Object peekLifecycle() {
    // AutoDispose reads the current event through this method when it looks up the end event.
    return currentEvent();
  }

  @Override
  public CompletableSource requestScope() {
    // The library helper maps the peeked event through correspondingEvents and completes when the
    // lifecycle emits the mapped event.
    return LifecycleScopes.resolveScopeFromLifecycle(this);
  }

  /**
   * Ignores the event it is given and always answers the target, so this function never throws
   * LifecycleEndedException.
   */
  private static class FixedEventFunction implements CorrespondingEventsFunction {

    private final Event event;

    FixedEventFunction(Event event) {
      this.event = event;
    }

    public Event getEvent(Event event) throws OutsideScopeException {
      return this.event;
    }
    @Override
    public Object apply(Object o) throws OutsideScopeException {
      // The raw interface passes in an Object, which is cast to Event here.
      return getEvent((Event) o);
    }
  }
}
