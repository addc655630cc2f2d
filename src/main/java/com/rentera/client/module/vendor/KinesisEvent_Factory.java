/*
 * Dagger factory for KinesisEvent: it holds one provider per constructor argument, and get()
 * resolves all eight and passes them on in constructor order. The values are an event type, a
 * timestamp, an attribute map and a metric map, followed by session, app, platform and client
 * detail maps. create and the public constructor only store the providers, and nothing is built
 * until get() or newInstance runs.
 */
package com.rentera.client.module.vendor;

import dagger.internal.Factory;

import java.util.LinkedHashMap;

import javax.inject.Provider;

public final class KinesisEvent_Factory implements Factory<KinesisEvent> {
  private final Provider<String> eventTypeProvider;

  private final Provider<Long> eventTimestampProvider;

  /**
   * Attribute values are untyped Objects, unlike the metric map below, which holds only Double
   * values.
   */
  private final Provider<LinkedHashMap<String, Object>> attributesMapProvider;

  private final Provider<LinkedHashMap<String, Double>> metricsMapProvider;

  private final Provider<LinkedHashMap<String, Object>> sessionDetailsProvider;

  private final Provider<LinkedHashMap<String, String>> appDetailsProvider;

  private final Provider<LinkedHashMap<String, String>> platformDetailsProvider;

  private final Provider<LinkedHashMap<String, String>> clientDetailsProvider;

  public KinesisEvent_Factory(Provider<String> eventTypeProvider,
      Provider<Long> eventTimestampProvider,
      Provider<LinkedHashMap<String, Object>> attributesMapProvider,
      Provider<LinkedHashMap<String, Double>> metricsMapProvider,
      Provider<LinkedHashMap<String, Object>> sessionDetailsProvider,
      Provider<LinkedHashMap<String, String>> appDetailsProvider,
      Provider<LinkedHashMap<String, String>> platformDetailsProvider,
      Provider<LinkedHashMap<String, String>> clientDetailsProvider) {
    this.eventTypeProvider = eventTypeProvider;
    this.eventTimestampProvider = eventTimestampProvider;
    this.attributesMapProvider = attributesMapProvider;
    this.metricsMapProvider = metricsMapProvider;
    this.sessionDetailsProvider = sessionDetailsProvider;
    this.appDetailsProvider = appDetailsProvider;
    this.platformDetailsProvider = platformDetailsProvider;
    this.clientDetailsProvider = clientDetailsProvider;
  }

  @Override
  public KinesisEvent get() {
    // Every call builds a new event from freshly resolved values; the Long timestamp is unboxed to
    // long on the way into newInstance.
    return newInstance(eventTypeProvider.get(), eventTimestampProvider.get(), attributesMapProvider.get(), metricsMapProvider.get(), sessionDetailsProvider.get(), appDetailsProvider.get(), platformDetailsProvider.get(), clientDetailsProvider.get());
  }

  public static KinesisEvent_Factory create(Provider<String> eventTypeProvider,
      Provider<Long> eventTimestampProvider,
      Provider<LinkedHashMap<String, Object>> attributesMapProvider,
      Provider<LinkedHashMap<String, Double>> metricsMapProvider,
      Provider<LinkedHashMap<String, Object>> sessionDetailsProvider,
      Provider<LinkedHashMap<String, String>> appDetailsProvider,
      Provider<LinkedHashMap<String, String>> platformDetailsProvider,
      Provider<LinkedHashMap<String, String>> clientDetailsProvider) {
    return new KinesisEvent_Factory(eventTypeProvider, eventTimestampProvider, attributesMapProvider, metricsMapProvider, sessionDetailsProvider, appDetailsProvider, platformDetailsProvider, clientDetailsProvider);
  }

  /**
   * Argument order must match KinesisEvent's constructor exactly. Several parameters share a type:
   * the two Object maps, and the three String-to-String maps for app, platform and client details.
   * Swapping two of the same type still compiles, but it silently puts one kind of detail under
   * another.
   */
  public static KinesisEvent newInstance(String eventType, long eventTimestamp,
      LinkedHashMap<String, Object> attributesMap, LinkedHashMap<String, Double> metricsMap,
      LinkedHashMap<String, Object> sessionDetails, LinkedHashMap<String, String> appDetails,
      LinkedHashMap<String, String> platformDetails, LinkedHashMap<String, String> clientDetails) {
    return new KinesisEvent(eventType, eventTimestamp, attributesMap, metricsMap, sessionDetails, appDetails, platformDetails, clientDetails);
  }
}
