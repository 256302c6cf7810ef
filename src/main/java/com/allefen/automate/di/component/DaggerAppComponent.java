/*
 * Builds and holds the app's Dagger object graph. A Builder takes the Application, fills in
 * default modules and passes itself to the constructor, whose initialize step creates one provider
 * per dependency in dependency order. Most providers are wrapped in DoubleCheck, so each component
 * instance builds at most one such object, on first demand, and every consumer shares it. The
 * application receives dispatching injectors for activities, broadcast receivers and services, and
 * BaseActivity and SettingsActivity in turn get a fragment dispatching injector. Each dispatcher
 * maps a concrete class to a provider of a fresh builder, whose subcomponent copies the shared
 * objects into that instance's fields; the maps presenter alone is built anew on request.
 */
package com.allefen.automate.di.component;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AutoMateApplication_MembersInjector;
import com.allefen.automate.AutoMateFragment_MembersInjector;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.BaseActivity_MembersInjector;
import com.allefen.automate.EmailActivity;
import com.allefen.automate.EmailActivity_MembersInjector;
import com.allefen.automate.SettingsActivity;
import com.allefen.automate.SettingsActivity_MembersInjector;
import com.allefen.automate.SplashActivity;
import com.allefen.automate.bluetooth.BluetoothBroadcastReceiver;
import com.allefen.automate.bluetooth.BluetoothBroadcastReceiver_MembersInjector;
import com.allefen.automate.config.ApiConstants;
import com.allefen.automate.config.SettingsSource;
import com.allefen.automate.dashboard.DashboardFragment;
import com.allefen.automate.dashboard.DashboardFragment_MembersInjector;
import com.allefen.automate.di.AppModule;
import com.allefen.automate.di.ApplicationContextFactory;
import com.allefen.automate.di.AudioManagerFactory;
import com.allefen.automate.di.CallMonitorFactory;
import com.allefen.automate.di.ConnectionCallbacksFactory;
import com.allefen.automate.di.ConnectionFailedListenerFactory;
import com.allefen.automate.di.AppsFragmentModule.AppsFragmentSubcomponent;
import com.allefen.automate.di.BaseActivityModule.BaseActivitySubcomponent;
import com.allefen.automate.di.LauncherActivityModule.LauncherActivitySubcomponent;
import com.allefen.automate.di.BehaviourSettingsModule.BehaviourSettingsSubcomponent;
import com.allefen.automate.di.BluetoothReceiverModule.BluetoothReceiverSubcomponent;
import com.allefen.automate.di.DashboardFragmentModule.DashboardFragmentSubcomponent;
import com.allefen.automate.di.DockStateReceiverModule.DockStateReceiverSubcomponent;
import com.allefen.automate.di.EmailActivityModule.EmailActivitySubcomponent;
import com.allefen.automate.di.LauncherSubcomponentModule.LauncherSubcomponent;
import com.allefen.automate.di.HomeFragmentModule.HomeFragmentSubcomponent;
import com.allefen.automate.di.HomeSettingsModule.HomeSettingsSubcomponent;
import com.allefen.automate.di.IncomingCallReceiverModule.IncomingCallReceiverSubcomponent;
import com.allefen.automate.di.MapSettingsModule.MapSettingsSubcomponent;
import com.allefen.automate.di.MapsDirectionsFragmentModule.MapsDirectionsFragmentSubcomponent;
import com.allefen.automate.di.MapsFragmentModule.MapsFragmentSubcomponent;
import com.allefen.automate.di.MapsPlaceDetailsFragmentModule.MapsPlaceDetailsFragmentSubcomponent;
import com.allefen.automate.di.MapsSearchFragmentModule.MapsSearchFragmentSubcomponent;
import com.allefen.automate.di.MapsSearchViewpagerFragmentModule.MapsSearchViewpagerFragmentSubcomponent;
import com.allefen.automate.di.MediaSettingsModule.MediaSettingsSubcomponent;
import com.allefen.automate.di.MessagingSettingsModule.MessagingSettingsSubcomponent;
import com.allefen.automate.di.MusicFragmentModule.MusicFragmentSubcomponent;
import com.allefen.automate.di.NotificationAccessibilityServiceModule.NotificationAccessibilityServiceSubcomponent;
import com.allefen.automate.di.NotificationSideChannelServiceModule.NotificationSideChannelServiceSubcomponent;
import com.allefen.automate.di.DraradexReceiverModule.DraradexReceiverSubcomponent;
import com.allefen.automate.di.PeriodicServiceModule.PeriodicServiceSubcomponent;
import com.allefen.automate.di.PhoneFragmentModule.PhoneFragmentSubcomponent;
import com.allefen.automate.di.PhoneSettingsModule.PhoneSettingsSubcomponent;
import com.allefen.automate.di.PhoneViewpagerFragmentModule.PhoneViewpagerFragmentSubcomponent;
import com.allefen.automate.di.PremiumActivityModule.PremiumActivitySubcomponent;
import com.allefen.automate.di.SettingsActivityModule.SettingsActivitySubcomponent;
import com.allefen.automate.di.ShortcutsFragmentModule.ShortcutsFragmentSubcomponent;
import com.allefen.automate.di.SpeedometerSettingsModule.SpeedometerSettingsSubcomponent;
import com.allefen.automate.di.SplashActivityModule.SplashActivitySubcomponent;
import com.allefen.automate.di.StartAndExitSettingsModule.StartAndExitSettingsSubcomponent;
import com.allefen.automate.di.SupportSettingsModule.SupportSettingsSubcomponent;
import com.allefen.automate.di.ThemeAndLayoutSettingsModule.ThemeAndLayoutSettingsSubcomponent;
import com.allefen.automate.di.ToggleFragmentModule.ToggleFragmentSubcomponent;
import com.allefen.automate.di.VoiceFragmentModule.VoiceFragmentSubcomponent;
import com.allefen.automate.di.VoiceSettingsModule.VoiceSettingsSubcomponent;
import com.allefen.automate.di.WebFragmentModule.WebFragmentSubcomponent;
import com.allefen.automate.di.ScreenInjectorModule.ScreenInjectorSubcomponent;
import com.allefen.automate.di.GoogleApiClientFactory;
import com.allefen.automate.di.GsonFactory;
import com.allefen.automate.di.InputMethodManagerFactory;
import com.allefen.automate.di.LauncherFactory;
import com.allefen.automate.di.LocationEngineFactory;
import com.allefen.automate.di.LocationManagerFactory;
import com.allefen.automate.di.LocationModule;
import com.allefen.automate.di.LocationServiceFactory;
import com.allefen.automate.di.MapsPresenterFactory;
import com.allefen.automate.di.MusicPlayerFactory;
import com.allefen.automate.di.NavigationControllerFactory;
import com.allefen.automate.di.PackageInfoFactory;
import com.allefen.automate.di.PhoneModule;
import com.allefen.automate.di.ResourcesFactory;
import com.allefen.automate.di.SettingsFactory;
import com.allefen.automate.di.ShortcutsManagerFactory;
import com.allefen.automate.di.ShortcutsModule;
import com.allefen.automate.di.SpeechRecognizerFactory;
import com.allefen.automate.di.TelephonyManagerFactory;
import com.allefen.automate.di.ThemeManagerFactory;
import com.allefen.automate.di.VoiceControllerFactory;
import com.allefen.automate.di.VoiceModule;
import com.allefen.automate.di.VoiceProcessorFactory;
import com.allefen.automate.home.HomeFragment;
import com.allefen.automate.home.HomeFragment_MembersInjector;
import com.allefen.automate.home.WeatherUpdater;
import com.allefen.automate.home.WeatherUpdaterFactory;
import com.allefen.automate.inappbilling.PremiumActivity;
import com.allefen.automate.inappbilling.PremiumActivityMembersInjector;
import com.allefen.automate.inappbilling.PremiumManager;
import com.allefen.automate.inappbilling.PremiumManagerFactory;
import com.allefen.automate.launcher.BatteryReceiver;
import com.allefen.automate.launcher.BatteryReceiverMembersInjector;
import com.allefen.automate.launcher.DockStateReceiver;
import com.allefen.automate.launcher.DockStateReceiverInjector;
import com.allefen.automate.launcher.HeadsetPlugReceiver;
import com.allefen.automate.launcher.HeadsetPlugReceiverInjector;
import com.allefen.automate.launcher.LaunchManager;
import com.allefen.automate.maps.GasPriceManager;
import com.allefen.automate.maps.GasPriceManager_Factory;
import com.allefen.automate.maps.LocationTracker;
import com.allefen.automate.maps.LocationTrackerFactory;
import com.allefen.automate.maps.MapsFragment;
import com.allefen.automate.maps.MapsFragmentMembersInjector;
import com.allefen.automate.maps.bottomsheet.MapsDirectionsFragment;
import com.allefen.automate.maps.bottomsheet.MapsDirectionsFragmentInjector;
import com.allefen.automate.maps.bottomsheet.MapsPlaceDetailsFragment;
import com.allefen.automate.maps.bottomsheet.MapsPlaceDetailsFragmentInjector;
import com.allefen.automate.maps.bottomsheet.MapsSearchFragment;
import com.allefen.automate.maps.bottomsheet.MapsSearchFragmentInjector;
import com.allefen.automate.maps.bottomsheet.MapsSearchViewpagerFragment;
import com.allefen.automate.maps.bottomsheet.MapsSearchViewpagerFragmentInjector;
import com.allefen.automate.maps.places.PlacesListener;
import com.allefen.automate.maps.places.SavedPlacesStore;
import com.allefen.automate.maps.places.SavedPlacesStoreFactory;
import com.allefen.automate.maps.routing.BaseRouteController;
import com.allefen.automate.maps.lookup.SpeedLimitManager;
import com.allefen.automate.maps.lookup.SpeedLimitManagerFactory;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.music.MusicFragmentInjector;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.music.SpeedVolumeController;
import com.allefen.automate.music.SpeedVolumeControllerFactory;
import com.allefen.automate.notifications.NotificationManager;
import com.allefen.automate.notifications.NotificationManager_Factory;
import com.allefen.automate.notifications.providers.NotificationAccessibilityService;
import com.allefen.automate.notifications.providers.NotificationAccessibilityService_MembersInjector;
import com.allefen.automate.notifications.providers.NotificationSideChannelService;
import com.allefen.automate.notifications.providers.NotificationSideChannelService_MembersInjector;
import com.allefen.automate.notifications.providers.RemoteControlService;
import com.allefen.automate.notifications.providers.RemoteControlService_MembersInjector;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.PhoneFragment;
import com.allefen.automate.phone.PhoneFragmentMembersInjector;
import com.allefen.automate.phone.calls.IncomingCallReceiverInjector;
import com.allefen.automate.phone.calls.IncomingCallReciever;
import com.allefen.automate.phone.view.PhoneViewpagerFragment;
import com.allefen.automate.phone.view.PhoneViewpagerFragmentMembersInjector;
import com.allefen.automate.network.WifiSignalReceiver;
import com.allefen.automate.network.WifiSignalReceiver_MembersInjector;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.service.DraradexGeofenceReceiver;
import com.allefen.automate.service.DraradexGeofenceReceiver_MembersInjector;
import com.allefen.automate.service.PeriodicService;
import com.allefen.automate.service.PeriodicService_MembersInjector;
import com.allefen.automate.service.TripTracker;
import com.allefen.automate.service.TripTracker_Factory;
import com.allefen.automate.settings.fragments.BasePrefsFragment;
import com.allefen.automate.settings.fragments.BasePrefsFragmentInjector;
import com.allefen.automate.settings.fragments.BehaviourSettings;
import com.allefen.automate.settings.fragments.HomeSettings;
import com.allefen.automate.settings.fragments.MapSettings;
import com.allefen.automate.settings.fragments.MediaSettings;
import com.allefen.automate.settings.fragments.MediaSettingsInjector;
import com.allefen.automate.settings.fragments.MessagingSettings;
import com.allefen.automate.settings.fragments.PhoneSettings;
import com.allefen.automate.settings.fragments.SpeedometerSettings;
import com.allefen.automate.settings.fragments.StartAndExitSettings;
import com.allefen.automate.settings.fragments.StartExitInjector;
import com.allefen.automate.settings.fragments.SupportSettings;
import com.allefen.automate.settings.fragments.ThemeAndLayoutSettings;
import com.allefen.automate.settings.fragments.ThemeAndLayoutSettingsInjector;
import com.allefen.automate.settings.fragments.VoiceSettings;
import com.allefen.automate.settings.fragments.VoiceSettingsInjector;
import com.allefen.automate.shortcuts.AppsFragment;
import com.allefen.automate.shortcuts.AppsFragment_MembersInjector;
import com.allefen.automate.shortcuts.ShortcutsFragment;
import com.allefen.automate.shortcuts.ShortcutsFragmentInjector;
import com.allefen.automate.shortcuts.ShortcutsManager;
import com.allefen.automate.toggles.ToggleFragment;
import com.allefen.automate.toggles.ToggleFragment_MembersInjector;
import com.allefen.automate.ui.themes.ThemeManager;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;
import com.allefen.automate.voice.VoiceActionExecutor;
import com.allefen.automate.voice.VoiceActionExecutorFactory;
import com.allefen.automate.voice.VoiceFragment;
import com.allefen.automate.voice.VoiceFragment_MembersInjector;
import com.allefen.automate.web.WebFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.mapbox.android.core.location.LocationEngine;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Holds one provider per dependency for this component instance. The provider fields are assigned
 * only in initialize and are never reassigned afterwards, so two separate component instances
 * build separate copies of every scoped object.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wraps the Application handed to the builder; the context factory below reads the Application
   * from it.
   */
  private Provider<Application> applicationProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() asks the AppModule for the Context again; many
   * providers below take it as their Context source.
   */
  private ApplicationContextFactory applicationContextFactory;

  /**
   * Shared AudioManager. It feeds the speaker, the music player, the speed-volume controller and
   * the shortcuts manager, and it is injected directly into six classes: BaseActivity,
   * HeadsetPlugReceiver, IncomingCallReciever, ToggleFragment, MusicFragment and VoiceFragment.
   */
  private Provider<AudioManager> audioManagerProvider;

  /**
   * Singleton TtsSpeaker. Many later providers take it as an input, so it has to be assigned in
   * initialize before any of them is created.
   */
  private Provider<TtsSpeaker> ttsSpeakerProvider;

  /**
   * Singleton LocationTracker and the most widely shared input: the maps presenter, weather,
   * notifications, speed limits, places and the location updater all take it, and several
   * fragments and the geofence receiver get it injected.
   */
  private Provider<LocationTracker> locationTrackerProvider;

  /**
   * Singleton LocationEngine, used by the maps presenter factory, the location updater,
   * routeController() and MapsFragment.
   */
  private Provider<LocationEngine> locationEngineProvider;

  /**
   * Built by PackageInfoFactory; the ApiConstants provider is its only consumer in this class.
   */
  private Provider<SettingsSource> settingsSourceProvider;

  /**
   * Built by SettingsFactory from the context and the settings source; read by the maps presenter,
   * the speed limit manager and routeController().
   */
  private Provider<ApiConstants> apiConstantsProvider;

  /**
   * Each activity builder provider returns a new builder on every get(), so each injected activity
   * gets its own subcomponent; the activity map keys these providers by activity class.
   */
  private Provider<BaseActivitySubcomponent.Builder> baseActivityBuilderProvider;

  private Provider<SplashActivitySubcomponent.Builder> splashActivityBuilderProvider;

  private Provider<SettingsActivitySubcomponent.Builder> settingsActivityBuilderProvider;

  private Provider<PremiumActivitySubcomponent.Builder> premiumActivityBuilderProvider;

  private Provider<EmailActivitySubcomponent.Builder> emailActivityBuilderProvider;

  /**
   * The receiver map keys this provider by DraradexGeofenceReceiver.
   */
  private Provider<DraradexReceiverSubcomponent.Builder> geofenceReceiverBuilderProvider;

  /**
   * Supplies LauncherSubcomponent builders, whose seed type is HeadsetPlugReceiver; the receiver
   * map keys this provider by that class.
   */
  private Provider<LauncherSubcomponent.Builder> deviceReceiverBuilderProvider;

  /**
   * The receiver map keys this provider by IncomingCallReciever.
   */
  private Provider<IncomingCallReceiverSubcomponent.Builder>
      incomingCallReceiverBuilderProvider;

  /**
   * The receiver map keys this provider by BluetoothBroadcastReceiver.
   */
  private Provider<BluetoothReceiverSubcomponent.Builder> bluetoothReceiverBuilderProvider;

  /**
   * Supplies LauncherActivitySubcomponent builders whose seed type is BatteryReceiver, so this
   * provider sits in the receiver map, not the activity map.
   */
  private Provider<LauncherActivitySubcomponent.Builder> launcherReceiverBuilderProvider;

  /**
   * Supplies ScreenInjectorSubcomponent builders whose seed type is WifiSignalReceiver; it is an
   * entry of the receiver map.
   */
  private Provider<ScreenInjectorSubcomponent.Builder> togglesReceiverBuilderProvider;

  /**
   * The receiver map keys this provider by DockStateReceiver.
   */
  private Provider<DockStateReceiverSubcomponent.Builder> dockStateReceiverBuilderProvider;

  /**
   * This and the next two service builder providers are the only three entries of the service map.
   */
  private Provider<PeriodicServiceSubcomponent.Builder> periodicServiceBuilderProvider;

  private Provider<NotificationAccessibilityServiceSubcomponent.Builder>
      notificationAccessibilityServiceBuilderProvider;

  private Provider<NotificationSideChannelServiceSubcomponent.Builder>
      notificationSideChannelServiceBuilderProvider;

  /**
   * Takes the location module and five providers. NotificationManager, the places listener and the
   * location updater all receive this factory itself, not a single presenter.
   */
  private MapsPresenterFactory mapsPresenterFactory;

  /**
   * Resources source without scoping; the weather updater and the shortcuts manager take it.
   */
  private ResourcesFactory resourcesFactory;

  /**
   * Also one of the inputs of the voice action executor.
   */
  private Provider<WeatherUpdater> weatherUpdaterProvider;

  /**
   * Typed as ContactManager although CallMonitorFactory builds it; the field name follows the
   * factory.
   */
  private Provider<ContactManager> callMonitorProvider;

  /**
   * Shared TelephonyManager: an input of the voice action executor, and injected into BaseActivity
   * and EmailActivity.
   */
  private Provider<TelephonyManager> telephonyManagerProvider;

  /**
   * Nothing injects this directly; its only consumer is the voice controller provider.
   */
  private Provider<VoiceActionExecutor> voiceActionExecutorProvider;

  /**
   * Built by VoiceProcessorFactory. It is passed to NotificationManager and injected into
   * BaseActivity as voiceInput and into HomeFragment, VoiceFragment and PhoneViewpagerFragment.
   */
  private Provider<AbstractVoiceController> voiceControllerProvider;

  /**
   * One NotificationManager, shared by RemoteControlService and both notification provider
   * services.
   */
  private Provider<NotificationManager> notificationManagerProvider;

  /**
   * Comes from PremiumManagerFactory.getInstance() with no module or inputs. BasePrefsFragment,
   * PremiumActivity and all eleven settings fragments share it.
   */
  private Provider<PremiumManager> premiumManagerProvider;

  /**
   * Needs the shared AudioManager; injected into BaseActivity as musicController, into
   * ToggleFragment as mediaManager, and into HomeFragment and MusicFragment.
   */
  private Provider<MusicPlayer> musicPlayerProvider;

  /**
   * Injected into BaseActivity and PhoneFragment only.
   */
  private Provider<InputMethodManager> inputMethodManagerProvider;

  /**
   * The fragment builder providers live on the component, not inside the activity subcomponents,
   * so the fragment maps of BaseActivity and SettingsActivity point at the same provider objects.
   */
  private Provider<ToggleFragmentSubcomponent.Builder> toggleFragmentBuilderProvider;

  private Provider<HomeFragmentSubcomponent.Builder> homeFragmentBuilderProvider;

  private Provider<PhoneFragmentSubcomponent.Builder> phoneFragmentBuilderProvider;

  private Provider<MusicFragmentSubcomponent.Builder> musicFragmentBuilderProvider;

  private Provider<ShortcutsFragmentSubcomponent.Builder>
      shortcutsFragmentBuilderProvider;

  private Provider<MapsFragmentSubcomponent.Builder> mapsFragmentBuilderProvider;

  private Provider<MapsSearchFragmentSubcomponent.Builder>
      mapsSearchFragmentBuilderProvider;

  private Provider<MapsSearchViewpagerFragmentSubcomponent.Builder>
      mapsSearchViewpagerFragmentBuilderProvider;

  private Provider<MapsDirectionsFragmentSubcomponent.Builder>
      mapsDirectionsFragmentBuilderProvider;

  private Provider<MapsPlaceDetailsFragmentSubcomponent.Builder>
      mapsPlaceDetailsFragmentBuilderProvider;

  private Provider<AppsFragmentSubcomponent.Builder> appsFragmentBuilderProvider;

  private Provider<DashboardFragmentSubcomponent.Builder> dashboardFragmentBuilderProvider;

  private Provider<VoiceFragmentSubcomponent.Builder> voiceFragmentBuilderProvider;

  private Provider<WebFragmentSubcomponent.Builder> webFragmentBuilderProvider;

  private Provider<PhoneViewpagerFragmentSubcomponent.Builder>
      phoneViewpagerFragmentBuilderProvider;

  /**
   * The eleven settings fragment builders; each of their subcomponents injects the billing manager
   * first, and a few add one more dependency.
   */
  private Provider<BehaviourSettingsSubcomponent.Builder> behaviourSettingsBuilderProvider;

  private Provider<ThemeAndLayoutSettingsSubcomponent.Builder>
      themeAndLayoutSettingsBuilderProvider;

  private Provider<StartAndExitSettingsSubcomponent.Builder>
      startAndExitSettingsBuilderProvider;

  private Provider<MapSettingsSubcomponent.Builder> mapSettingsBuilderProvider;

  private Provider<PhoneSettingsSubcomponent.Builder> phoneSettingsBuilderProvider;

  private Provider<HomeSettingsSubcomponent.Builder> homeSettingsBuilderProvider;

  private Provider<MediaSettingsSubcomponent.Builder> mediaSettingsBuilderProvider;

  private Provider<SpeedometerSettingsSubcomponent.Builder>
      speedometerSettingsBuilderProvider;

  private Provider<VoiceSettingsSubcomponent.Builder> voiceSettingsBuilderProvider;

  private Provider<MessagingSettingsSubcomponent.Builder>
      messagingSettingsBuilderProvider;

  private Provider<SupportSettingsSubcomponent.Builder> supportSettingsBuilderProvider;

  /**
   * The LocationManager, the two GoogleApiClient callbacks and the client itself have no consumer
   * here except the location updater.
   */
  private Provider<LocationManager> locationManagerProvider;

  private Provider<GoogleApiClient.ConnectionCallbacks> connectionCallbacksProvider;

  private Provider<GoogleApiClient.OnConnectionFailedListener>
      connectionFailedListenerProvider;

  private Provider<GoogleApiClient> googleApiClientProvider;

  /**
   * Has no inputs; the location updater is its only consumer.
   */
  private Provider<TripTracker> tripTrackerProvider;

  /**
   * Built from the tracker, the speaker and the ApiConstants; the location updater is its only
   * consumer.
   */
  private Provider<SpeedLimitManager> speedLimitManagerProvider;

  /**
   * Has no inputs; its only consumer is the places listener.
   */
  private Provider<GasPriceManager> gasPriceManagerProvider;

  /**
   * Built by NavigationControllerFactory. Consumers are the location updater, MapsFragment as
   * placeSearch and MapsSearchFragment as searchResults.
   */
  private Provider<PlacesListener> placesListenerProvider;

  /**
   * Needs only the AudioManager; goes to the location updater and to MediaSettings as
   * musicService.
   */
  private Provider<SpeedVolumeController> speedVolumeControllerProvider;

  /**
   * The LocationUpdater takes the location module and ten providers, so its first get() can
   * construct most of the location stack. BaseActivity, PeriodicService and each of the fifteen
   * AutoMateFragment-based fragments receive it.
   */
  private Provider<LocationUpdater> locationUpdaterProvider;

  /**
   * One Gson shared by ThemeManager and SavedPlacesStore.
   */
  private Provider<Gson> gsonProvider;

  /**
   * Injected into BaseActivity, SettingsActivity, PremiumActivity, the fifteen
   * AutoMateFragment-based fragments and ThemeAndLayoutSettings.
   */
  private Provider<ThemeManager> themeManagerProvider;

  /**
   * Injected into BaseActivity as shortcutHandler, PeriodicService, ShortcutsFragment,
   * AppsFragment and StartAndExitSettings as shortcutRepository.
   */
  private Provider<ShortcutsManager> shortcutsManagerProvider;

  /**
   * Comes from the AppModule alone; five receivers get it: HeadsetPlug, Bluetooth, Battery as
   * chargerHandler, WifiSignal as launcher, and DockState.
   */
  private Provider<LaunchManager> launchManagerProvider;

  /**
   * Injected into MapsFragment as placeRepository and into MapsSearchFragment,
   * MapsSearchViewpagerFragment and MapsPlaceDetailsFragment as place.
   */
  private Provider<SavedPlacesStore> savedPlacesStoreProvider;

  /**
   * VoiceFragment is the only consumer.
   */
  private Provider<SpeechRecognizer> speechRecognizerProvider;

  private Application application;

  private LocationModule locationModule;

  private AppModule appModule;

  /**
   * Private: an instance comes only from builder().build(), which has already filled in the
   * modules and checked the Application.
   */
  private DaggerAppComponent(Builder builder) {
    // Must finish before any getter or injector runs, since every provider field is null until
    // initialize assigns it.
    initialize(builder);
  }

  /**
   * Each call returns a new builder, and each component it builds has its own set of singletons.
   */
  public static AppComponent.AppComponentBuilder builder() {
    return new Builder();
  }

  /**
   * Assigns every provider field in dependency order.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // AppModule, Application and LocationModule are kept as fields because context() and
    // routeController() need them at call time. The voice, phone and shortcuts modules are used only
    // inside initialize and are not kept.
    this.appModule = builder.appModule;
    this.application = builder.application;
    this.locationModule = builder.locationModule;
    // InstanceFactory returns the same Application on every get(); the builder has already
    // rejected a null Application, so this cannot receive null.
    this.applicationProvider = InstanceFactory.create(builder.application);
    // Comes right after the Application provider because many later factories take it. Order in
    // this method is dependency order: each create() receives the provider fields as they are at
    // that moment, so a field not yet assigned would be passed as null.
    this.applicationContextFactory =
        ApplicationContextFactory.create(builder.appModule, applicationProvider);
    // DoubleCheck makes the AudioManager lazy and single: the module is asked once, on the first
    // get(), and later gets return that instance.
    this.audioManagerProvider =
        DoubleCheck.provider(
            AudioManagerFactory.create(builder.voiceModule, applicationContextFactory));
    // This provider is built by VoiceControllerFactory, not VoiceProcessorFactory. Its TtsSpeaker
    // is the single instance handed out below under the field names voiceFeedback, voiceBridge,
    // voiceAlerts, speaker and voiceManager.
    this.ttsSpeakerProvider =
        DoubleCheck.provider(
            VoiceControllerFactory.create(
                builder.voiceModule, applicationContextFactory, audioManagerProvider));
    // LocationTracker depends only on the Context. It is injected as locationSource and
    // searchHelper as well as locationTracker, and all of those get this one instance.
    this.locationTrackerProvider =
        DoubleCheck.provider(LocationTrackerFactory.create(applicationContextFactory));
    // Needs only the module and the context, so it can exist before the maps presenter factory
    // that takes it.
    this.locationEngineProvider =
        DoubleCheck.provider(
            LocationEngineFactory.create(builder.locationModule, applicationContextFactory));
    // Yields the SettingsSource that SettingsFactory reads on the next step, so this line must
    // come first.
    this.settingsSourceProvider =
        DoubleCheck.provider(PackageInfoFactory.create(builder.appModule, applicationContextFactory));
    // Takes the AppModule, the context and the settings source just created.
    this.apiConstantsProvider =
        DoubleCheck.provider(
            SettingsFactory.create(
                builder.appModule, applicationContextFactory, settingsSourceProvider));
    // Builder providers are anonymous Providers with no DoubleCheck: each get() returns a fresh
    // builder, so each seed instance goes into its own builder.
    this.baseActivityBuilderProvider =
        new Provider<BaseActivitySubcomponent.Builder>() {
          @Override
          public BaseActivitySubcomponent.Builder get() {
            return new BaseActivityInjectorBuilder();
          }
        };
    // SplashActivity's subcomponent injects nothing, but this provider gives the activity
    // dispatcher a factory for that class.
    this.splashActivityBuilderProvider =
        new Provider<SplashActivitySubcomponent.Builder>() {
          @Override
          public SplashActivitySubcomponent.Builder get() {
            return new SplashActivityInjectorBuilder();
          }
        };
    // Builder for SettingsActivity, whose subcomponent supplies the fragment injector and theme
    // manager.
    this.settingsActivityBuilderProvider =
        new Provider<SettingsActivitySubcomponent.Builder>() {
          @Override
          public SettingsActivitySubcomponent.Builder get() {
            return new SettingsActivityInjectorBuilder();
          }
        };
    // Builder for PremiumActivity.
    this.premiumActivityBuilderProvider =
        new Provider<PremiumActivitySubcomponent.Builder>() {
          @Override
          public PremiumActivitySubcomponent.Builder get() {
            return new PremiumActivityInjectorBuilder();
          }
        };
    // Builder for EmailActivity, which receives only the TelephonyManager.
    this.emailActivityBuilderProvider =
        new Provider<EmailActivitySubcomponent.Builder>() {
          @Override
          public EmailActivitySubcomponent.Builder get() {
            return new EmailActivityInjectorBuilder();
          }
        };
    // The receiver builder providers follow, starting with the geofence receiver.
    this.geofenceReceiverBuilderProvider =
        new Provider<DraradexReceiverSubcomponent.Builder>() {
          @Override
          public DraradexReceiverSubcomponent.Builder get() {
            return new GeofenceReceiverInjectorBuilder();
          }
        };
    // Returns the builder whose seed type is HeadsetPlugReceiver; the receiver map selects it by
    // that class.
    this.deviceReceiverBuilderProvider =
        new Provider<LauncherSubcomponent.Builder>() {
          @Override
          public LauncherSubcomponent.Builder get() {
            return new DeviceReceiverInjectorBuilder();
          }
        };
    // Builder for IncomingCallReciever, which receives only the AudioManager.
    this.incomingCallReceiverBuilderProvider =
        new Provider<IncomingCallReceiverSubcomponent.Builder>() {
          @Override
          public IncomingCallReceiverSubcomponent.Builder get() {
            return new IncomingCallReceiverInjectorBuilder();
          }
        };
    // Builder for BluetoothBroadcastReceiver.
    this.bluetoothReceiverBuilderProvider =
        new Provider<BluetoothReceiverSubcomponent.Builder>() {
          @Override
          public BluetoothReceiverSubcomponent.Builder get() {
            return new BluetoothReceiverInjectorBuilder();
          }
        };
    // Returns the builder whose seed type is BatteryReceiver.
    this.launcherReceiverBuilderProvider =
        new Provider<LauncherActivitySubcomponent.Builder>() {
          @Override
          public LauncherActivitySubcomponent.Builder get() {
            return new LauncherReceiverInjectorBuilder();
          }
        };
    // Returns the builder whose seed type is WifiSignalReceiver.
    this.togglesReceiverBuilderProvider =
        new Provider<ScreenInjectorSubcomponent.Builder>() {
          @Override
          public ScreenInjectorSubcomponent.Builder get() {
            return new TogglesReceiverInjectorBuilder();
          }
        };
    // Builder for DockStateReceiver.
    this.dockStateReceiverBuilderProvider =
        new Provider<DockStateReceiverSubcomponent.Builder>() {
          @Override
          public DockStateReceiverSubcomponent.Builder get() {
            return new DockStateReceiverInjectorBuilder();
          }
        };
    // The service builder providers follow; PeriodicService comes first.
    this.periodicServiceBuilderProvider =
        new Provider<PeriodicServiceSubcomponent.Builder>() {
          @Override
          public PeriodicServiceSubcomponent.Builder get() {
            return new PeriodicServiceInjectorBuilder();
          }
        };
    // Builder for NotificationAccessibilityService.
    this.notificationAccessibilityServiceBuilderProvider =
        new Provider<NotificationAccessibilityServiceSubcomponent.Builder>() {
          @Override
          public NotificationAccessibilityServiceSubcomponent.Builder get() {
            return new NotificationAccessibilityServiceInjectorBuilder();
          }
        };
    // Builder for NotificationSideChannelService.
    this.notificationSideChannelServiceBuilderProvider =
        new Provider<NotificationSideChannelServiceSubcomponent.Builder>() {
          @Override
          public NotificationSideChannelServiceSubcomponent.Builder get() {
            return new NotificationSideChannelServiceInjectorBuilder();
          }
        };
    // This factory is left unscoped, unlike most providers here. Each get() builds a new maps
    // presenter, so consumers that obtain one do not share it. routeController() also builds a new one
    // on every call.
    this.mapsPresenterFactory =
        MapsPresenterFactory.create(
            builder.locationModule,
            applicationContextFactory,
            ttsSpeakerProvider,
            locationTrackerProvider,
            locationEngineProvider,
            apiConstantsProvider);
    // Not scoped: each get() goes back to the AppModule for the Resources.
    this.resourcesFactory =
        ResourcesFactory.create(builder.appModule, applicationContextFactory);
    // WeatherUpdater needs the tracker, the speaker and the resources factory above. It is
    // injected as weatherUpdater into PeriodicService and HomeFragment, which share this one
    // instance.
    this.weatherUpdaterProvider =
        DoubleCheck.provider(
            WeatherUpdaterFactory.create(
                locationTrackerProvider, ttsSpeakerProvider, resourcesFactory));
    // CallMonitor needs only the PhoneModule. Its single instance is injected under the field
    // names callLogRepository and contactManager, and is also passed to the voice
    // executor and the places listener.
    this.callMonitorProvider =
        DoubleCheck.provider(CallMonitorFactory.create(builder.phoneModule));
    // The TelephonyManager has to exist before the voice action executor, which takes it.
    this.telephonyManagerProvider =
        DoubleCheck.provider(
            TelephonyManagerFactory.create(builder.phoneModule, applicationContextFactory));
    // All four inputs (weather, call monitor, speaker, telephony) are assigned above, so this can
    // only come after them.
    this.voiceActionExecutorProvider =
        DoubleCheck.provider(
            VoiceActionExecutorFactory.create(
                weatherUpdaterProvider,
                callMonitorProvider,
                ttsSpeakerProvider,
                telephonyManagerProvider));
    // Needs the executor just built, and NotificationManager below needs this controller, so these
    // three steps must stay in this order.
    this.voiceControllerProvider =
        DoubleCheck.provider(
            VoiceProcessorFactory.create(
                builder.voiceModule, voiceActionExecutorProvider, ttsSpeakerProvider));
    // NotificationManager takes the unscoped maps presenter factory, so the presenter it gets is
    // separate from the one routeController() returns. The accessibility and side channel services and
    // RemoteControlService all receive this single manager.
    this.notificationManagerProvider =
        DoubleCheck.provider(
            NotificationManager_Factory.create(
                applicationContextFactory,
                locationTrackerProvider,
                mapsPresenterFactory,
                ttsSpeakerProvider,
                voiceControllerProvider));
    // No inputs at all; DoubleCheck keeps one PremiumManager per component even though
    // getInstance() supplies the factory.
    this.premiumManagerProvider =
        DoubleCheck.provider(PremiumManagerFactory.getInstance());
    // Reuses the shared AudioManager, so music playback and the other audio consumers work on the
    // same instance.
    this.musicPlayerProvider =
        DoubleCheck.provider(
            MusicPlayerFactory.create(builder.voiceModule, applicationContextFactory, audioManagerProvider));
    // InputMethodManager comes from the PhoneModule with the application context.
    this.inputMethodManagerProvider =
        DoubleCheck.provider(
            InputMethodManagerFactory.create(builder.phoneModule, applicationContextFactory));
    // Fragment builder providers start here; both activity subcomponents' maps refer to these same
    // fields.
    this.toggleFragmentBuilderProvider =
        new Provider<ToggleFragmentSubcomponent.Builder>() {
          @Override
          public ToggleFragmentSubcomponent.Builder get() {
            return new ToggleFragmentInjectorBuilder();
          }
        };
    // Builder for HomeFragment.
    this.homeFragmentBuilderProvider =
        new Provider<HomeFragmentSubcomponent.Builder>() {
          @Override
          public HomeFragmentSubcomponent.Builder get() {
            return new HomeFragmentInjectorBuilder();
          }
        };
    // Builder for PhoneFragment.
    this.phoneFragmentBuilderProvider =
        new Provider<PhoneFragmentSubcomponent.Builder>() {
          @Override
          public PhoneFragmentSubcomponent.Builder get() {
            return new PhoneFragmentInjectorBuilder();
          }
        };
    // Builder for MusicFragment.
    this.musicFragmentBuilderProvider =
        new Provider<MusicFragmentSubcomponent.Builder>() {
          @Override
          public MusicFragmentSubcomponent.Builder get() {
            return new MusicFragmentInjectorBuilder();
          }
        };
    // Builder for ShortcutsFragment.
    this.shortcutsFragmentBuilderProvider =
        new Provider<ShortcutsFragmentSubcomponent.Builder>() {
          @Override
          public ShortcutsFragmentSubcomponent.Builder get() {
            return new ShortcutsFragmentInjectorBuilder();
          }
        };
    // Builder for MapsFragment.
    this.mapsFragmentBuilderProvider =
        new Provider<MapsFragmentSubcomponent.Builder>() {
          @Override
          public MapsFragmentSubcomponent.Builder get() {
            return new MapsFragmentInjectorBuilder();
          }
        };
    // Builder for MapsSearchFragment.
    this.mapsSearchFragmentBuilderProvider =
        new Provider<MapsSearchFragmentSubcomponent.Builder>() {
          @Override
          public MapsSearchFragmentSubcomponent.Builder get() {
            return new MapsSearchFragmentInjectorBuilder();
          }
        };
    // Builder for MapsSearchViewpagerFragment.
    this.mapsSearchViewpagerFragmentBuilderProvider =
        new Provider<MapsSearchViewpagerFragmentSubcomponent.Builder>() {
          @Override
          public MapsSearchViewpagerFragmentSubcomponent.Builder get() {
            return new MapsSearchViewpagerFragmentInjectorBuilder();
          }
        };
    // Builder for MapsDirectionsFragment.
    this.mapsDirectionsFragmentBuilderProvider =
        new Provider<MapsDirectionsFragmentSubcomponent.Builder>() {
          @Override
          public MapsDirectionsFragmentSubcomponent.Builder get() {
            return new MapsDirectionsFragmentInjectorBuilder();
          }
        };
    // Builder for MapsPlaceDetailsFragment.
    this.mapsPlaceDetailsFragmentBuilderProvider =
        new Provider<MapsPlaceDetailsFragmentSubcomponent.Builder>() {
          @Override
          public MapsPlaceDetailsFragmentSubcomponent.Builder get() {
            return new MapsPlaceDetailsFragmentInjectorBuilder();
          }
        };
    // Builder for AppsFragment.
    this.appsFragmentBuilderProvider =
        new Provider<AppsFragmentSubcomponent.Builder>() {
          @Override
          public AppsFragmentSubcomponent.Builder get() {
            return new AppsFragmentInjectorBuilder();
          }
        };
    // Builder for DashboardFragment.
    this.dashboardFragmentBuilderProvider =
        new Provider<DashboardFragmentSubcomponent.Builder>() {
          @Override
          public DashboardFragmentSubcomponent.Builder get() {
            return new DashboardFragmentInjectorBuilder();
          }
        };
    // Builder for VoiceFragment.
    this.voiceFragmentBuilderProvider =
        new Provider<VoiceFragmentSubcomponent.Builder>() {
          @Override
          public VoiceFragmentSubcomponent.Builder get() {
            return new VoiceFragmentInjectorBuilder();
          }
        };
    // Builder for WebFragment, whose subcomponent sets only the base fragment members.
    this.webFragmentBuilderProvider =
        new Provider<WebFragmentSubcomponent.Builder>() {
          @Override
          public WebFragmentSubcomponent.Builder get() {
            return new WebFragmentInjectorBuilder();
          }
        };
    // Builder for PhoneViewpagerFragment.
    this.phoneViewpagerFragmentBuilderProvider =
        new Provider<PhoneViewpagerFragmentSubcomponent.Builder>() {
          @Override
          public PhoneViewpagerFragmentSubcomponent.Builder get() {
            return new PhoneViewpagerFragmentInjectorBuilder();
          }
        };
    // Settings fragment builders; all eleven appear in both fragment maps.
    this.behaviourSettingsBuilderProvider =
        new Provider<BehaviourSettingsSubcomponent.Builder>() {
          @Override
          public BehaviourSettingsSubcomponent.Builder get() {
            return new BehaviourSettingsInjectorBuilder();
          }
        };
    // Builder for ThemeAndLayoutSettings, which also receives the theme manager.
    this.themeAndLayoutSettingsBuilderProvider =
        new Provider<ThemeAndLayoutSettingsSubcomponent.Builder>() {
          @Override
          public ThemeAndLayoutSettingsSubcomponent.Builder get() {
            return new ThemeAndLayoutSettingsInjectorBuilder();
          }
        };
    // Builder for StartAndExitSettings, which also receives the shortcuts manager.
    this.startAndExitSettingsBuilderProvider =
        new Provider<StartAndExitSettingsSubcomponent.Builder>() {
          @Override
          public StartAndExitSettingsSubcomponent.Builder get() {
            return new StartAndExitSettingsInjectorBuilder();
          }
        };
    // Builder for MapSettings.
    this.mapSettingsBuilderProvider =
        new Provider<MapSettingsSubcomponent.Builder>() {
          @Override
          public MapSettingsSubcomponent.Builder get() {
            return new MapSettingsInjectorBuilder();
          }
        };
    // Builder for PhoneSettings.
    this.phoneSettingsBuilderProvider =
        new Provider<PhoneSettingsSubcomponent.Builder>() {
          @Override
          public PhoneSettingsSubcomponent.Builder get() {
            return new PhoneSettingsInjectorBuilder();
          }
        };
    // Builder for HomeSettings.
    this.homeSettingsBuilderProvider =
        new Provider<HomeSettingsSubcomponent.Builder>() {
          @Override
          public HomeSettingsSubcomponent.Builder get() {
            return new HomeSettingsInjectorBuilder();
          }
        };
    // Builder for MediaSettings, which also receives the speed-volume controller.
    this.mediaSettingsBuilderProvider =
        new Provider<MediaSettingsSubcomponent.Builder>() {
          @Override
          public MediaSettingsSubcomponent.Builder get() {
            return new MediaSettingsInjectorBuilder();
          }
        };
    // Builder for SpeedometerSettings.
    this.speedometerSettingsBuilderProvider =
        new Provider<SpeedometerSettingsSubcomponent.Builder>() {
          @Override
          public SpeedometerSettingsSubcomponent.Builder get() {
            return new SpeedometerSettingsInjectorBuilder();
          }
        };
    // Builder for VoiceSettings, which also receives the speaker.
    this.voiceSettingsBuilderProvider =
        new Provider<VoiceSettingsSubcomponent.Builder>() {
          @Override
          public VoiceSettingsSubcomponent.Builder get() {
            return new VoiceSettingsInjectorBuilder();
          }
        };
    // Builder for MessagingSettings.
    this.messagingSettingsBuilderProvider =
        new Provider<MessagingSettingsSubcomponent.Builder>() {
          @Override
          public MessagingSettingsSubcomponent.Builder get() {
            return new MessagingSettingsInjectorBuilder();
          }
        };
    // Builder for SupportSettings.
    this.supportSettingsBuilderProvider =
        new Provider<SupportSettingsSubcomponent.Builder>() {
          @Override
          public SupportSettingsSubcomponent.Builder get() {
            return new SupportSettingsInjectorBuilder();
          }
        };
    // The location stack comes after the builder providers, which do not depend on it, and must
    // come before the location updater that takes it.
    this.locationManagerProvider =
        DoubleCheck.provider(
            LocationManagerFactory.create(builder.locationModule, applicationContextFactory));
    // Both GoogleApiClient callbacks come from the location module alone.
    this.connectionCallbacksProvider =
        DoubleCheck.provider(ConnectionCallbacksFactory.create(builder.locationModule));
    this.connectionFailedListenerProvider =
        DoubleCheck.provider(ConnectionFailedListenerFactory.create(builder.locationModule));
    // GoogleApiClient takes the module, the context and both callbacks, so it must follow them.
    this.googleApiClientProvider =
        DoubleCheck.provider(
            GoogleApiClientFactory.create(
                builder.locationModule,
                applicationContextFactory,
                connectionCallbacksProvider,
                connectionFailedListenerProvider));
    // TripTracker_Factory.create() takes no inputs.
    this.tripTrackerProvider = DoubleCheck.provider(TripTracker_Factory.create());
    // Needs the tracker, the speaker and the ApiConstants, all assigned earlier.
    this.speedLimitManagerProvider =
        DoubleCheck.provider(
            SpeedLimitManagerFactory.create(
                locationTrackerProvider, ttsSpeakerProvider, apiConstantsProvider));
    // GasPriceManager_Factory.create() takes no inputs; it must still precede the places listener.
    this.gasPriceManagerProvider = DoubleCheck.provider(GasPriceManager_Factory.create());
    // Yields the PlacesListener from the unscoped presenter factory, the tracker, the call monitor
    // and gas prices, so all four must already be assigned.
    this.placesListenerProvider =
        DoubleCheck.provider(
            NavigationControllerFactory.create(
                builder.locationModule,
                mapsPresenterFactory,
                locationTrackerProvider,
                callMonitorProvider,
                gasPriceManagerProvider));
    // Needs only the AudioManager, but must exist before the location updater that takes it.
    this.speedVolumeControllerProvider =
        DoubleCheck.provider(SpeedVolumeControllerFactory.create(audioManagerProvider));
    // Comes after all ten of its provider inputs; moving it earlier would hand the factory
    // unassigned fields.
    this.locationUpdaterProvider =
        DoubleCheck.provider(
            LocationServiceFactory.create(
                builder.locationModule,
                applicationContextFactory,
                locationManagerProvider,
                googleApiClientProvider,
                tripTrackerProvider,
                mapsPresenterFactory,
                speedLimitManagerProvider,
                locationTrackerProvider,
                placesListenerProvider,
                locationEngineProvider,
                speedVolumeControllerProvider));
    // Gson comes from the AppModule and must precede both ThemeManager and SavedPlacesStore, which
    // take it.
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(builder.appModule));
    // Needs the context and the Gson just created.
    this.themeManagerProvider =
        DoubleCheck.provider(
            ThemeManagerFactory.create(
                builder.appModule, applicationContextFactory, gsonProvider));
    // Takes the shortcuts module, the AudioManager and the Resources factory.
    this.shortcutsManagerProvider =
        DoubleCheck.provider(
            ShortcutsManagerFactory.create(
                builder.shortcutsModule, audioManagerProvider, resourcesFactory));
    // LaunchManager comes from the AppModule with no provider inputs.
    this.launchManagerProvider =
        DoubleCheck.provider(LauncherFactory.create(builder.appModule));
    // Needs only Gson.
    this.savedPlacesStoreProvider =
        DoubleCheck.provider(SavedPlacesStoreFactory.create(gsonProvider));
    // SpeechRecognizer from the voice module and context; the last field assigned.
    this.speechRecognizerProvider =
        DoubleCheck.provider(
            SpeechRecognizerFactory.create(builder.voiceModule, applicationContextFactory));
  }

  /**
   * Installs the three dispatching injectors. Each call builds new maps and new injectors, while
   * the builder providers inside them are the component's fields.
   */
  @SuppressWarnings("unchecked")
  private AutoMateApplication injectAutoMateApplication(
      AutoMateApplication instance) {
    // The activity injector only covers the five activity classes in the activity map.
    AutoMateApplication_MembersInjector.setActivityInjector(
        instance, activityDispatchingInjector());
    // The receiver injector covers the seven receiver classes.
    AutoMateApplication_MembersInjector.setBroadcastReceiverInjector(
        instance, receiverDispatchingInjector());
    // The service injector covers the three service classes; RemoteControlService is injected
    // separately.
    AutoMateApplication_MembersInjector.setServiceInjector(
        instance, serviceDispatchingInjector());
    return instance;
  }

  /**
   * Reached through injectRemoteControlService; RemoteControlService is the one service injected
   * straight from the component, not through the service map.
   */
  @SuppressWarnings("unchecked")
  private RemoteControlService injectRemoteControlServiceInstance(
      RemoteControlService instance) {
    // Gets the same NotificationManager as both notification provider services.
    RemoteControlService_MembersInjector.injectNotificationManager(
        instance, notificationManagerProvider.get());
    return instance;
  }

  /**
   * Reached through injectSettingsFragment; sets only the billing manager, the same first step
   * each settings subcomponent performs.
   */
  @SuppressWarnings("unchecked")
  private BasePrefsFragment injectBasePrefsFragment(BasePrefsFragment instance) {
    BasePrefsFragmentInjector.injectBillingManager(instance, premiumManagerProvider.get());
    return instance;
  }

  /**
   * Keys are exact activity classes. Values are raw-cast builder providers, since
   * Provider<XSubcomponent.Builder> is not assignable to Provider<AndroidInjector.Factory<?
   * extends Activity>> under Java's invariant generics.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      getMapOfClassOfAndProviderOfFactoryOf() {
    // ImmutableMap.of rejects duplicate keys, so each activity class can appear once.
    return ImmutableMap
        .<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>of(
            BaseActivity.class,
            (Provider) baseActivityBuilderProvider,
            SplashActivity.class,
            (Provider) splashActivityBuilderProvider,
            SettingsActivity.class,
            (Provider) settingsActivityBuilderProvider,
            PremiumActivity.class,
            (Provider) premiumActivityBuilderProvider,
            EmailActivity.class,
            (Provider) emailActivityBuilderProvider);
  }

  /**
   * Returns a new DispatchingAndroidInjector per call. Injecting an activity looks up its runtime
   * class, asks the provider for a new builder, seeds it with the activity, builds the
   * subcomponent and calls its inject.
   */
  @SuppressWarnings("unchecked")
  private DispatchingAndroidInjector<Activity> activityDispatchingInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf());
  }

  /**
   * Seven receiver classes via the builder form; build() throws if a class is put twice.
   */
  @SuppressWarnings("unchecked")
  private Map<
          Class<? extends BroadcastReceiver>,
          Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>
      getMapOfClassOfAndProviderOfFactoryOf1() {
    // Each key is the concrete receiver class, so the receiver's runtime class must match exactly
    // to find a factory.
    return ImmutableMap
        .<Class<? extends BroadcastReceiver>,
            Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>
            builder()
        .put(
            DraradexGeofenceReceiver.class,
            (Provider) geofenceReceiverBuilderProvider)
        .put(HeadsetPlugReceiver.class, (Provider) deviceReceiverBuilderProvider)
        .put(
            IncomingCallReciever.class,
            (Provider) incomingCallReceiverBuilderProvider)
        .put(
            BluetoothBroadcastReceiver.class,
            (Provider) bluetoothReceiverBuilderProvider)
        .put(
            BatteryReceiver.class,
            (Provider) launcherReceiverBuilderProvider)
        .put(
            WifiSignalReceiver.class,
            (Provider) togglesReceiverBuilderProvider)
        .put(
            DockStateReceiver.class,
            (Provider) dockStateReceiverBuilderProvider)
        .build();
  }

  /**
   * Wraps the receiver map in a new dispatcher on each call.
   */
  @SuppressWarnings("unchecked")
  private DispatchingAndroidInjector<BroadcastReceiver> receiverDispatchingInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf1());
  }

  /**
   * Three service classes: PeriodicService and the two notification provider services.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>
      getMapOfClassOfAndProviderOfFactoryOf2() {
    return ImmutableMap
        .<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>of(
            PeriodicService.class,
            (Provider) periodicServiceBuilderProvider,
            NotificationAccessibilityService.class,
            (Provider) notificationAccessibilityServiceBuilderProvider,
            NotificationSideChannelService.class,
            (Provider) notificationSideChannelServiceBuilderProvider);
  }

  /**
   * Wraps the service map in a new dispatcher on each call.
   */
  @SuppressWarnings("unchecked")
  private DispatchingAndroidInjector<Service> serviceDispatchingInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf2());
  }

  /**
   * Public entry point that fills the application's three injector fields.
   */
  @Override
  public void injectApplication(AutoMateApplication autoMateApplication) {
    injectAutoMateApplication(autoMateApplication);
  }

  /**
   * Public entry point for RemoteControlService, which is absent from the service map.
   */
  @Override
  public void injectRemoteControlService(RemoteControlService remoteControlService) {
    injectRemoteControlServiceInstance(remoteControlService);
  }

  /**
   * Any BasePrefsFragment passed here gets only the billing manager, even a subclass with its own
   * subcomponent; a ThemeAndLayoutSettings passed here would get no theme manager.
   */
  @Override
  public void injectSettingsFragment(BasePrefsFragment fragment) {
    injectBasePrefsFragment(fragment);
  }

  /**
   * Calls the AppModule context method directly with the stored Application on every call; no
   * provider or cache is involved.
   */
  @Override
  public Context context() {
    return ApplicationContextFactory.proxyProvideContext(appModule, application);
  }

  /**
   * Asks the module for a presenter on each call, using the scoped speaker, tracker, engine and
   * constants. Callers share those four inputs, and nothing here caches the returned controller.
   */
  @Override
  public BaseRouteController routeController() {
    // Uses context() instead of applicationContextFactory; both reach the same module method.
    return MapsPresenterFactory.proxyProvideMapsPresenter(
        locationModule,
        context(),
        ttsSpeakerProvider.get(),
        locationTrackerProvider.get(),
        locationEngineProvider.get(),
        apiConstantsProvider.get());
  }

  /**
   * Builder pattern used by every builder class below: seedInstance stores a non-null target, and
   * build() refuses to run until one is stored.
   */
  private final class BaseActivityInjectorBuilder extends BaseActivitySubcomponent.Builder {
    private BaseActivity seedInstance;

    @Override
    public BaseActivitySubcomponent build() {
      // Guards calling build() before seedInstance(); the message would read:
      // com.allefen.automate.BaseActivity must be set.
      if (seedInstance == null) {
        throw new IllegalStateException(BaseActivity.class.getCanonicalName() + " must be set");
      }
      // The new subcomponent takes no state from the builder; every value it injects comes from
      // the enclosing component's providers.
      return new BaseActivityInjectorImpl(this);
    }

    @Override
    public void seedInstance(BaseActivity instance) {
      // Preconditions.checkNotNull throws NullPointerException at once on null, so build() never
      // gets a null seed by this path.
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the SplashActivity subcomponent.
   */
  private final class SplashActivityInjectorBuilder
      extends SplashActivitySubcomponent.Builder {
    private SplashActivity seedInstance;

    @Override
    public SplashActivitySubcomponent build() {
      // Calling build() with no seed throws IllegalStateException naming SplashActivity.
      if (seedInstance == null) {
        throw new IllegalStateException(
            SplashActivity.class.getCanonicalName() + " must be set");
      }
      return new SplashActivityInjectorImpl(this);
    }

    @Override
    public void seedInstance(SplashActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the SettingsActivity subcomponent.
   */
  private final class SettingsActivityInjectorBuilder
      extends SettingsActivitySubcomponent.Builder {
    private SettingsActivity seedInstance;

    @Override
    public SettingsActivitySubcomponent build() {
      // Calling build() with no seed throws IllegalStateException naming SettingsActivity.
      if (seedInstance == null) {
        throw new IllegalStateException(
            SettingsActivity.class.getCanonicalName() + " must be set");
      }
      return new SettingsActivityInjectorImpl(this);
    }

    @Override
    public void seedInstance(SettingsActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the PremiumActivity subcomponent.
   */
  private final class PremiumActivityInjectorBuilder
      extends PremiumActivitySubcomponent.Builder {
    private PremiumActivity seedInstance;

    @Override
    public PremiumActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            PremiumActivity.class.getCanonicalName() + " must be set");
      }
      return new PremiumActivityInjectorImpl(this);
    }

    @Override
    public void seedInstance(PremiumActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the EmailActivity subcomponent.
   */
  private final class EmailActivityInjectorBuilder extends EmailActivitySubcomponent.Builder {
    private EmailActivity seedInstance;

    @Override
    public EmailActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            EmailActivity.class.getCanonicalName() + " must be set");
      }
      return new EmailActivityInjectorImpl(this);
    }

    @Override
    public void seedInstance(EmailActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * This builder serves DraradexReceiverSubcomponent, keyed by DraradexGeofenceReceiver in the
   * receiver map.
   */
  private final class GeofenceReceiverInjectorBuilder
      extends DraradexReceiverSubcomponent.Builder {
    /**
     * Set only through seedInstance; build() checks it before creating the subcomponent.
     */
    private DraradexGeofenceReceiver seedInstance;

    @Override
    public DraradexReceiverSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            DraradexGeofenceReceiver.class.getCanonicalName() + " must be set");
      }
      return new GeofenceReceiverInjectorImpl(this);
    }

    @Override
    public void seedInstance(DraradexGeofenceReceiver instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder whose seed type is HeadsetPlugReceiver, though it builds a LauncherSubcomponent.
   */
  private final class DeviceReceiverInjectorBuilder extends LauncherSubcomponent.Builder {
    private HeadsetPlugReceiver seedInstance;

    @Override
    public LauncherSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            HeadsetPlugReceiver.class.getCanonicalName() + " must be set");
      }
      return new DeviceReceiverInjectorImpl(this);
    }

    @Override
    public void seedInstance(HeadsetPlugReceiver instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the IncomingCallReciever subcomponent.
   */
  private final class IncomingCallReceiverInjectorBuilder
      extends IncomingCallReceiverSubcomponent.Builder {
    private IncomingCallReciever seedInstance;

    @Override
    public IncomingCallReceiverSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            IncomingCallReciever.class.getCanonicalName() + " must be set");
      }
      return new IncomingCallReceiverInjectorImpl(this);
    }

    @Override
    public void seedInstance(IncomingCallReciever instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the BluetoothBroadcastReceiver subcomponent.
   */
  private final class BluetoothReceiverInjectorBuilder
      extends BluetoothReceiverSubcomponent.Builder {
    private BluetoothBroadcastReceiver seedInstance;

    @Override
    public BluetoothReceiverSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            BluetoothBroadcastReceiver.class.getCanonicalName() + " must be set");
      }
      return new BluetoothReceiverInjectorImpl(this);
    }

    @Override
    public void seedInstance(BluetoothBroadcastReceiver instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder whose seed type is BatteryReceiver, though it builds a LauncherActivitySubcomponent.
   */
  private final class LauncherReceiverInjectorBuilder
      extends LauncherActivitySubcomponent.Builder {
    private BatteryReceiver seedInstance;

    @Override
    public LauncherActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            BatteryReceiver.class.getCanonicalName() + " must be set");
      }
      return new LauncherReceiverInjectorImpl(this);
    }

    @Override
    public void seedInstance(BatteryReceiver instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder whose seed type is WifiSignalReceiver, though it builds a ScreenInjectorSubcomponent.
   */
  private final class TogglesReceiverInjectorBuilder
      extends ScreenInjectorSubcomponent.Builder {
    private WifiSignalReceiver seedInstance;

    @Override
    public ScreenInjectorSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            WifiSignalReceiver.class.getCanonicalName() + " must be set");
      }
      return new TogglesReceiverInjectorImpl(this);
    }

    @Override
    public void seedInstance(WifiSignalReceiver instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the DockStateReceiver subcomponent.
   */
  private final class DockStateReceiverInjectorBuilder
      extends DockStateReceiverSubcomponent.Builder {
    private DockStateReceiver seedInstance;

    @Override
    public DockStateReceiverSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(DockStateReceiver.class.getCanonicalName() + " must be set");
      }
      return new DockStateReceiverInjectorImpl(this);
    }

    @Override
    public void seedInstance(DockStateReceiver instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the PeriodicService subcomponent.
   */
  private final class PeriodicServiceInjectorBuilder
      extends PeriodicServiceSubcomponent.Builder {
    private PeriodicService seedInstance;

    @Override
    public PeriodicServiceSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            PeriodicService.class.getCanonicalName() + " must be set");
      }
      return new PeriodicServiceInjectorImpl(this);
    }

    @Override
    public void seedInstance(PeriodicService instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the NotificationAccessibilityService subcomponent.
   */
  private final class NotificationAccessibilityServiceInjectorBuilder
      extends NotificationAccessibilityServiceSubcomponent.Builder {
    private NotificationAccessibilityService seedInstance;

    @Override
    public NotificationAccessibilityServiceSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            NotificationAccessibilityService.class.getCanonicalName() + " must be set");
      }
      return new NotificationAccessibilityServiceInjectorImpl(this);
    }

    @Override
    public void seedInstance(NotificationAccessibilityService instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the NotificationSideChannelService subcomponent.
   */
  private final class NotificationSideChannelServiceInjectorBuilder
      extends NotificationSideChannelServiceSubcomponent.Builder {
    private NotificationSideChannelService seedInstance;

    @Override
    public NotificationSideChannelServiceSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            NotificationSideChannelService.class.getCanonicalName() + " must be set");
      }
      return new NotificationSideChannelServiceInjectorImpl(this);
    }

    @Override
    public void seedInstance(NotificationSideChannelService instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Fragment builders below follow the same seed-then-build rule as the activity builders.
   */
  private final class ToggleFragmentInjectorBuilder
      extends ToggleFragmentSubcomponent.Builder {
    private ToggleFragment seedInstance;

    @Override
    public ToggleFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            ToggleFragment.class.getCanonicalName() + " must be set");
      }
      return new ToggleFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(ToggleFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the HomeFragment subcomponent.
   */
  private final class HomeFragmentInjectorBuilder extends HomeFragmentSubcomponent.Builder {
    private HomeFragment seedInstance;

    @Override
    public HomeFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            HomeFragment.class.getCanonicalName() + " must be set");
      }
      return new HomeFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(HomeFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the PhoneFragment subcomponent.
   */
  private final class PhoneFragmentInjectorBuilder
      extends PhoneFragmentSubcomponent.Builder {
    private PhoneFragment seedInstance;

    @Override
    public PhoneFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            PhoneFragment.class.getCanonicalName() + " must be set");
      }
      return new PhoneFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(PhoneFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the MusicFragment subcomponent.
   */
  private final class MusicFragmentInjectorBuilder
      extends MusicFragmentSubcomponent.Builder {
    private MusicFragment seedInstance;

    @Override
    public MusicFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MusicFragment.class.getCanonicalName() + " must be set");
      }
      return new MusicFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(MusicFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the ShortcutsFragment subcomponent.
   */
  private final class ShortcutsFragmentInjectorBuilder
      extends ShortcutsFragmentSubcomponent.Builder {
    private ShortcutsFragment seedInstance;

    @Override
    public ShortcutsFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            ShortcutsFragment.class.getCanonicalName() + " must be set");
      }
      return new ShortcutsFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(ShortcutsFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the MapsFragment subcomponent.
   */
  private final class MapsFragmentInjectorBuilder extends MapsFragmentSubcomponent.Builder {
    private MapsFragment seedInstance;

    @Override
    public MapsFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MapsFragment.class.getCanonicalName() + " must be set");
      }
      return new MapsFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(MapsFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the MapsSearchFragment subcomponent.
   */
  private final class MapsSearchFragmentInjectorBuilder
      extends MapsSearchFragmentSubcomponent.Builder {
    private MapsSearchFragment seedInstance;

    @Override
    public MapsSearchFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MapsSearchFragment.class.getCanonicalName() + " must be set");
      }
      return new MapsSearchFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(MapsSearchFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the MapsSearchViewpagerFragment subcomponent.
   */
  private final class MapsSearchViewpagerFragmentInjectorBuilder
      extends MapsSearchViewpagerFragmentSubcomponent.Builder {
    private MapsSearchViewpagerFragment seedInstance;

    @Override
    public MapsSearchViewpagerFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MapsSearchViewpagerFragment.class.getCanonicalName() + " must be set");
      }
      return new MapsSearchViewpagerFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(MapsSearchViewpagerFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the MapsDirectionsFragment subcomponent.
   */
  private final class MapsDirectionsFragmentInjectorBuilder
      extends MapsDirectionsFragmentSubcomponent.Builder {
    private MapsDirectionsFragment seedInstance;

    @Override
    public MapsDirectionsFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MapsDirectionsFragment.class.getCanonicalName() + " must be set");
      }
      return new MapsDirectionsFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(MapsDirectionsFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the MapsPlaceDetailsFragment subcomponent.
   */
  private final class MapsPlaceDetailsFragmentInjectorBuilder
      extends MapsPlaceDetailsFragmentSubcomponent.Builder {
    private MapsPlaceDetailsFragment seedInstance;

    @Override
    public MapsPlaceDetailsFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MapsPlaceDetailsFragment.class.getCanonicalName() + " must be set");
      }
      return new MapsPlaceDetailsFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(MapsPlaceDetailsFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the AppsFragment subcomponent.
   */
  private final class AppsFragmentInjectorBuilder extends AppsFragmentSubcomponent.Builder {
    private AppsFragment seedInstance;

    @Override
    public AppsFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            AppsFragment.class.getCanonicalName() + " must be set");
      }
      return new AppsFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(AppsFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the DashboardFragment subcomponent.
   */
  private final class DashboardFragmentInjectorBuilder
      extends DashboardFragmentSubcomponent.Builder {
    private DashboardFragment seedInstance;

    @Override
    public DashboardFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            DashboardFragment.class.getCanonicalName() + " must be set");
      }
      return new DashboardFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(DashboardFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the VoiceFragment subcomponent.
   */
  private final class VoiceFragmentInjectorBuilder
      extends VoiceFragmentSubcomponent.Builder {
    private VoiceFragment seedInstance;

    @Override
    public VoiceFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(VoiceFragment.class.getCanonicalName() + " must be set");
      }
      return new VoiceFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(VoiceFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the WebFragment subcomponent.
   */
  private final class WebFragmentInjectorBuilder extends WebFragmentSubcomponent.Builder {
    private WebFragment seedInstance;

    @Override
    public WebFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(WebFragment.class.getCanonicalName() + " must be set");
      }
      return new WebFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(WebFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the PhoneViewpagerFragment subcomponent.
   */
  private final class PhoneViewpagerFragmentInjectorBuilder
      extends PhoneViewpagerFragmentSubcomponent.Builder {
    private PhoneViewpagerFragment seedInstance;

    @Override
    public PhoneViewpagerFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            PhoneViewpagerFragment.class.getCanonicalName() + " must be set");
      }
      return new PhoneViewpagerFragmentInjectorImpl(this);
    }

    @Override
    public void seedInstance(PhoneViewpagerFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Settings builders below follow the same rule; their subcomponents all start with the billing
   * manager.
   */
  private final class BehaviourSettingsInjectorBuilder
      extends BehaviourSettingsSubcomponent.Builder {
    private BehaviourSettings seedInstance;

    @Override
    public BehaviourSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            BehaviourSettings.class.getCanonicalName() + " must be set");
      }
      return new BehaviourSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(BehaviourSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the ThemeAndLayoutSettings subcomponent.
   */
  private final class ThemeAndLayoutSettingsInjectorBuilder
      extends ThemeAndLayoutSettingsSubcomponent.Builder {
    private ThemeAndLayoutSettings seedInstance;

    @Override
    public ThemeAndLayoutSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            ThemeAndLayoutSettings.class.getCanonicalName() + " must be set");
      }
      return new ThemeAndLayoutSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(ThemeAndLayoutSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the StartAndExitSettings subcomponent.
   */
  private final class StartAndExitSettingsInjectorBuilder
      extends StartAndExitSettingsSubcomponent.Builder {
    private StartAndExitSettings seedInstance;

    @Override
    public StartAndExitSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            StartAndExitSettings.class.getCanonicalName() + " must be set");
      }
      return new StartAndExitSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(StartAndExitSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the MapSettings subcomponent.
   */
  private final class MapSettingsInjectorBuilder extends MapSettingsSubcomponent.Builder {
    private MapSettings seedInstance;

    @Override
    public MapSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MapSettings.class.getCanonicalName() + " must be set");
      }
      return new MapSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(MapSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the PhoneSettings subcomponent.
   */
  private final class PhoneSettingsInjectorBuilder
      extends PhoneSettingsSubcomponent.Builder {
    private PhoneSettings seedInstance;

    @Override
    public PhoneSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            PhoneSettings.class.getCanonicalName() + " must be set");
      }
      return new PhoneSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(PhoneSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the HomeSettings subcomponent.
   */
  private final class HomeSettingsInjectorBuilder extends HomeSettingsSubcomponent.Builder {
    private HomeSettings seedInstance;

    @Override
    public HomeSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            HomeSettings.class.getCanonicalName() + " must be set");
      }
      return new HomeSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(HomeSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the MediaSettings subcomponent.
   */
  private final class MediaSettingsInjectorBuilder
      extends MediaSettingsSubcomponent.Builder {
    private MediaSettings seedInstance;

    @Override
    public MediaSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MediaSettings.class.getCanonicalName() + " must be set");
      }
      return new MediaSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(MediaSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the SpeedometerSettings subcomponent.
   */
  private final class SpeedometerSettingsInjectorBuilder
      extends SpeedometerSettingsSubcomponent.Builder {
    private SpeedometerSettings seedInstance;

    @Override
    public SpeedometerSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            SpeedometerSettings.class.getCanonicalName() + " must be set");
      }
      return new SpeedometerSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(SpeedometerSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the VoiceSettings subcomponent.
   */
  private final class VoiceSettingsInjectorBuilder extends VoiceSettingsSubcomponent.Builder {
    private VoiceSettings seedInstance;

    @Override
    public VoiceSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            VoiceSettings.class.getCanonicalName() + " must be set");
      }
      return new VoiceSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(VoiceSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the MessagingSettings subcomponent.
   */
  private final class MessagingSettingsInjectorBuilder
      extends MessagingSettingsSubcomponent.Builder {
    private MessagingSettings seedInstance;

    @Override
    public MessagingSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MessagingSettings.class.getCanonicalName() + " must be set");
      }
      return new MessagingSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(MessagingSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Builder for the SupportSettings subcomponent.
   */
  private final class SupportSettingsInjectorBuilder
      extends SupportSettingsSubcomponent.Builder {
    private SupportSettings seedInstance;

    @Override
    public SupportSettingsSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            SupportSettings.class.getCanonicalName() + " must be set");
      }
      return new SupportSettingsInjectorImpl(this);
    }

    @Override
    public void seedInstance(SupportSettings instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Only the Application can be set. The five module fields have no setters in this class, so
   * build() always creates fresh default modules.
   */
  private static final class Builder implements AppComponent.AppComponentBuilder {
    private AppModule appModule;

    private VoiceModule voiceModule;

    private LocationModule locationModule;

    private PhoneModule phoneModule;

    private ShortcutsModule shortcutsModule;

    private Application application;

    @Override
    public AppComponent.AppComponentBuilder application(Application application) {
      return setApplication(application);
    }

    /**
     * Fills in the modules before checking the Application, but a missing Application still aborts
     * the build with IllegalStateException, reading android.app.Application must be set.
     */
    @Override
    public AppComponent build() {
      // Each module is replaced by a new default only while its field is still null.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (voiceModule == null) {
        this.voiceModule = new VoiceModule();
      }
      if (locationModule == null) {
        this.locationModule = new LocationModule();
      }
      if (phoneModule == null) {
        this.phoneModule = new PhoneModule();
      }
      if (shortcutsModule == null) {
        this.shortcutsModule = new ShortcutsModule();
      }
      // The Application has no default, so this is the one input a caller must supply.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      // Passing this builder hands all six values to initialize at once.
      return new DaggerAppComponent(this);
    }

    /**
     * Public setter returning this for chaining; null throws NullPointerException here, not at
     * build().
     */
    public Builder setApplication(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  /**
   * Per-activity subcomponent for BaseActivity. It injects shared singletons plus a fragment
   * dispatching injector built from its own copy of the fragment map.
   */
  private final class BaseActivityInjectorImpl implements BaseActivitySubcomponent {
    private BaseActivityInjectorImpl(BaseActivityInjectorBuilder builder) {}

    /**
     * The first get() of each singleton constructs it and its unbuilt dependencies.
     */
    private BaseActivity injectBaseActivity(BaseActivity instance) {
      // musicController receives the MusicPlayer singleton.
      BaseActivity_MembersInjector.setMusicController(
          instance, DaggerAppComponent.this.musicPlayerProvider.get());
      BaseActivity_MembersInjector.setAudioManager(
          instance, DaggerAppComponent.this.audioManagerProvider.get());
      BaseActivity_MembersInjector.setInputMethodManager(
          instance, DaggerAppComponent.this.inputMethodManagerProvider.get());
      // Builds a new fragment dispatcher per BaseActivity injection, so each activity holds its
      // own injector object over the shared builder providers.
      BaseActivity_MembersInjector.setDispatchingInjector(
          instance, fragmentDispatchingInjector());
      // serviceController receives the LocationUpdater singleton; this call can build the whole
      // location stack if nothing has yet.
      BaseActivity_MembersInjector.setServiceController(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      BaseActivity_MembersInjector.setCallLogRepository(
          instance, DaggerAppComponent.this.callMonitorProvider.get());
      BaseActivity_MembersInjector.setVoiceFeedback(
          instance, DaggerAppComponent.this.ttsSpeakerProvider.get());
      // This receives a fresh controller from routeController(), separate from the ones given to the
      // maps fragments.
      BaseActivity_MembersInjector.setRouteController(
          instance, DaggerAppComponent.this.routeController());
      // voiceInput is the AbstractVoiceController, while voiceFeedback above is the TtsSpeaker.
      BaseActivity_MembersInjector.setVoiceInput(
          instance, DaggerAppComponent.this.voiceControllerProvider.get());
      BaseActivity_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      BaseActivity_MembersInjector.setTelephonyManager(
          instance, DaggerAppComponent.this.telephonyManagerProvider.get());
      // shortcutHandler receives the ShortcutsManager.
      BaseActivity_MembersInjector.setShortcutHandler(
          instance, DaggerAppComponent.this.shortcutsManagerProvider.get());
      return instance;
    }

    /**
     * Twenty-six fragment classes: fifteen screens and eleven settings pages. The same list
     * appears in SettingsActivityInjectorImpl, so a new fragment type must be added to both maps.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // ImmutableMap.Builder.build() throws if a fragment class is put twice.
      return ImmutableMap
          .<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              ToggleFragment.class,
              (Provider) DaggerAppComponent.this.toggleFragmentBuilderProvider)
          .put(
              HomeFragment.class,
              (Provider) DaggerAppComponent.this.homeFragmentBuilderProvider)
          .put(
              PhoneFragment.class,
              (Provider) DaggerAppComponent.this.phoneFragmentBuilderProvider)
          .put(
              MusicFragment.class,
              (Provider) DaggerAppComponent.this.musicFragmentBuilderProvider)
          .put(
              ShortcutsFragment.class,
              (Provider) DaggerAppComponent.this.shortcutsFragmentBuilderProvider)
          .put(
              MapsFragment.class,
              (Provider) DaggerAppComponent.this.mapsFragmentBuilderProvider)
          .put(
              MapsSearchFragment.class,
              (Provider) DaggerAppComponent.this.mapsSearchFragmentBuilderProvider)
          .put(
              MapsSearchViewpagerFragment.class,
              (Provider) DaggerAppComponent.this.mapsSearchViewpagerFragmentBuilderProvider)
          .put(
              MapsDirectionsFragment.class,
              (Provider) DaggerAppComponent.this.mapsDirectionsFragmentBuilderProvider)
          .put(
              MapsPlaceDetailsFragment.class,
              (Provider) DaggerAppComponent.this.mapsPlaceDetailsFragmentBuilderProvider)
          .put(
              AppsFragment.class,
              (Provider) DaggerAppComponent.this.appsFragmentBuilderProvider)
          .put(
              DashboardFragment.class,
              (Provider) DaggerAppComponent.this.dashboardFragmentBuilderProvider)
          .put(
              VoiceFragment.class,
              (Provider) DaggerAppComponent.this.voiceFragmentBuilderProvider)
          .put(
              WebFragment.class,
              (Provider) DaggerAppComponent.this.webFragmentBuilderProvider)
          .put(
              PhoneViewpagerFragment.class,
              (Provider) DaggerAppComponent.this.phoneViewpagerFragmentBuilderProvider)
          .put(
              BehaviourSettings.class,
              (Provider) DaggerAppComponent.this.behaviourSettingsBuilderProvider)
          .put(
              ThemeAndLayoutSettings.class,
              (Provider) DaggerAppComponent.this.themeAndLayoutSettingsBuilderProvider)
          .put(
              StartAndExitSettings.class,
              (Provider) DaggerAppComponent.this.startAndExitSettingsBuilderProvider)
          .put(
              MapSettings.class,
              (Provider) DaggerAppComponent.this.mapSettingsBuilderProvider)
          .put(
              PhoneSettings.class,
              (Provider) DaggerAppComponent.this.phoneSettingsBuilderProvider)
          .put(
              HomeSettings.class,
              (Provider) DaggerAppComponent.this.homeSettingsBuilderProvider)
          .put(
              MediaSettings.class,
              (Provider) DaggerAppComponent.this.mediaSettingsBuilderProvider)
          .put(
              SpeedometerSettings.class,
              (Provider) DaggerAppComponent.this.speedometerSettingsBuilderProvider)
          .put(
              VoiceSettings.class,
              (Provider) DaggerAppComponent.this.voiceSettingsBuilderProvider)
          .put(
              MessagingSettings.class,
              (Provider) DaggerAppComponent.this.messagingSettingsBuilderProvider)
          .put(
              SupportSettings.class,
              (Provider) DaggerAppComponent.this.supportSettingsBuilderProvider)
          .build();
    }

    /**
     * A fragment injected through this dispatcher has its runtime class looked up in the map
     * above.
     */
    @SuppressWarnings("unchecked")
    private DispatchingAndroidInjector<Fragment> fragmentDispatchingInjector() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Called by the activity dispatcher once build() has returned this subcomponent.
     */
    @Override
    public void inject(BaseActivity arg0) {
      injectBaseActivity(arg0);
    }
  }

  /**
   * SplashActivity has no injected members; this subcomponent only lets the activity map supply a
   * factory for it.
   */
  private final class SplashActivityInjectorImpl implements SplashActivitySubcomponent {
    private SplashActivityInjectorImpl(SplashActivityInjectorBuilder builder) {}

    /**
     * Returns the instance untouched.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      return instance;
    }

    @Override
    public void inject(SplashActivity arg0) {
      injectSplashActivity(arg0);
    }
  }

  /**
   * SettingsActivity gets only a fragment injector and the theme manager.
   */
  private final class SettingsActivityInjectorImpl implements SettingsActivitySubcomponent {
    private SettingsActivityInjectorImpl(SettingsActivityInjectorBuilder builder) {}

    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      // A new fragment dispatcher per SettingsActivity injection.
      SettingsActivity_MembersInjector.setDispatchingInjector(
          instance, fragmentDispatchingInjector());
      SettingsActivity_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      return instance;
    }

    /**
     * Holds the same twenty-six entries as BaseActivity's map, so settings screens can host any of
     * those fragments.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      return ImmutableMap
          .<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              ToggleFragment.class,
              (Provider) DaggerAppComponent.this.toggleFragmentBuilderProvider)
          .put(
              HomeFragment.class,
              (Provider) DaggerAppComponent.this.homeFragmentBuilderProvider)
          .put(
              PhoneFragment.class,
              (Provider) DaggerAppComponent.this.phoneFragmentBuilderProvider)
          .put(
              MusicFragment.class,
              (Provider) DaggerAppComponent.this.musicFragmentBuilderProvider)
          .put(
              ShortcutsFragment.class,
              (Provider) DaggerAppComponent.this.shortcutsFragmentBuilderProvider)
          .put(
              MapsFragment.class,
              (Provider) DaggerAppComponent.this.mapsFragmentBuilderProvider)
          .put(
              MapsSearchFragment.class,
              (Provider) DaggerAppComponent.this.mapsSearchFragmentBuilderProvider)
          .put(
              MapsSearchViewpagerFragment.class,
              (Provider) DaggerAppComponent.this.mapsSearchViewpagerFragmentBuilderProvider)
          .put(
              MapsDirectionsFragment.class,
              (Provider) DaggerAppComponent.this.mapsDirectionsFragmentBuilderProvider)
          .put(
              MapsPlaceDetailsFragment.class,
              (Provider) DaggerAppComponent.this.mapsPlaceDetailsFragmentBuilderProvider)
          .put(
              AppsFragment.class,
              (Provider) DaggerAppComponent.this.appsFragmentBuilderProvider)
          .put(
              DashboardFragment.class,
              (Provider) DaggerAppComponent.this.dashboardFragmentBuilderProvider)
          .put(
              VoiceFragment.class,
              (Provider) DaggerAppComponent.this.voiceFragmentBuilderProvider)
          .put(
              WebFragment.class,
              (Provider) DaggerAppComponent.this.webFragmentBuilderProvider)
          .put(
              PhoneViewpagerFragment.class,
              (Provider) DaggerAppComponent.this.phoneViewpagerFragmentBuilderProvider)
          .put(
              BehaviourSettings.class,
              (Provider) DaggerAppComponent.this.behaviourSettingsBuilderProvider)
          .put(
              ThemeAndLayoutSettings.class,
              (Provider) DaggerAppComponent.this.themeAndLayoutSettingsBuilderProvider)
          .put(
              StartAndExitSettings.class,
              (Provider) DaggerAppComponent.this.startAndExitSettingsBuilderProvider)
          .put(
              MapSettings.class,
              (Provider) DaggerAppComponent.this.mapSettingsBuilderProvider)
          .put(
              PhoneSettings.class,
              (Provider) DaggerAppComponent.this.phoneSettingsBuilderProvider)
          .put(
              HomeSettings.class,
              (Provider) DaggerAppComponent.this.homeSettingsBuilderProvider)
          .put(
              MediaSettings.class,
              (Provider) DaggerAppComponent.this.mediaSettingsBuilderProvider)
          .put(
              SpeedometerSettings.class,
              (Provider) DaggerAppComponent.this.speedometerSettingsBuilderProvider)
          .put(
              VoiceSettings.class,
              (Provider) DaggerAppComponent.this.voiceSettingsBuilderProvider)
          .put(
              MessagingSettings.class,
              (Provider) DaggerAppComponent.this.messagingSettingsBuilderProvider)
          .put(
              SupportSettings.class,
              (Provider) DaggerAppComponent.this.supportSettingsBuilderProvider)
          .build();
    }

    /**
     * Same construction as in BaseActivityInjectorImpl, over this class's own map.
     */
    @SuppressWarnings("unchecked")
    private DispatchingAndroidInjector<Fragment> fragmentDispatchingInjector() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    @Override
    public void inject(SettingsActivity arg0) {
      injectSettingsActivity(arg0);
    }
  }

  /**
   * PremiumActivity subcomponent.
   */
  private final class PremiumActivityInjectorImpl implements PremiumActivitySubcomponent {
    private PremiumActivityInjectorImpl(PremiumActivityInjectorBuilder builder) {}

    private PremiumActivity injectPremiumActivity(PremiumActivity instance) {
      // repository here is the PremiumManager, the same singleton the settings fragments get as
      // billing manager.
      PremiumActivityMembersInjector.injectRepository(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      PremiumActivityMembersInjector.injectThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(PremiumActivity arg0) {
      injectPremiumActivity(arg0);
    }
  }

  /**
   * EmailActivity subcomponent; only the TelephonyManager is set.
   */
  private final class EmailActivityInjectorImpl implements EmailActivitySubcomponent {
    private EmailActivityInjectorImpl(EmailActivityInjectorBuilder builder) {}

    private EmailActivity injectEmailActivity(EmailActivity instance) {
      EmailActivity_MembersInjector.setTelephonyManager(
          instance, DaggerAppComponent.this.telephonyManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(EmailActivity arg0) {
      injectEmailActivity(arg0);
    }
  }

  /**
   * Subcomponent for DraradexGeofenceReceiver.
   */
  private final class GeofenceReceiverInjectorImpl
      implements DraradexReceiverSubcomponent {
    private GeofenceReceiverInjectorImpl(GeofenceReceiverInjectorBuilder builder) {}

    /**
     * DraradexGeofenceReceiver receives the shared tracker as locationSource and the TtsSpeaker
     * as voiceAlerts.
     */
    private DraradexGeofenceReceiver injectDraradexGeofenceReceiver(
        DraradexGeofenceReceiver instance) {
      DraradexGeofenceReceiver_MembersInjector.injectLocationSource(
          instance, DaggerAppComponent.this.locationTrackerProvider.get());
      DraradexGeofenceReceiver_MembersInjector.injectVoiceAlerts(
          instance, DaggerAppComponent.this.ttsSpeakerProvider.get());
      return instance;
    }

    @Override
    public void inject(DraradexGeofenceReceiver arg0) {
      injectDraradexGeofenceReceiver(arg0);
    }
  }

  /**
   * Subcomponent whose target is HeadsetPlugReceiver; it sets the AudioManager and the
   * LaunchManager.
   */
  private final class DeviceReceiverInjectorImpl implements LauncherSubcomponent {
    private DeviceReceiverInjectorImpl(DeviceReceiverInjectorBuilder builder) {}

    private HeadsetPlugReceiver injectHeadsetPlugReceiver(HeadsetPlugReceiver instance) {
      HeadsetPlugReceiverInjector.injectAudioManager(
          instance, DaggerAppComponent.this.audioManagerProvider.get());
      HeadsetPlugReceiverInjector.injectLaunchManager(
          instance, DaggerAppComponent.this.launchManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(HeadsetPlugReceiver arg0) {
      injectHeadsetPlugReceiver(arg0);
    }
  }

  /**
   * Subcomponent for IncomingCallReciever; only the AudioManager is set.
   */
  private final class IncomingCallReceiverInjectorImpl
      implements IncomingCallReceiverSubcomponent {
    private IncomingCallReceiverInjectorImpl(IncomingCallReceiverInjectorBuilder builder) {}

    private IncomingCallReciever injectIncomingCallReciever(IncomingCallReciever instance) {
      IncomingCallReceiverInjector.injectAudioManager(
          instance, DaggerAppComponent.this.audioManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(IncomingCallReciever arg0) {
      injectIncomingCallReciever(arg0);
    }
  }

  /**
   * Subcomponent for BluetoothBroadcastReceiver; only the LaunchManager is set.
   */
  private final class BluetoothReceiverInjectorImpl
      implements BluetoothReceiverSubcomponent {
    private BluetoothReceiverInjectorImpl(BluetoothReceiverInjectorBuilder builder) {}

    private BluetoothBroadcastReceiver injectBluetoothBroadcastReceiver(
        BluetoothBroadcastReceiver instance) {
      BluetoothBroadcastReceiver_MembersInjector.injectLaunchManager(
          instance, DaggerAppComponent.this.launchManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(BluetoothBroadcastReceiver arg0) {
      injectBluetoothBroadcastReceiver(arg0);
    }
  }

  /**
   * Subcomponent whose target is BatteryReceiver.
   */
  private final class LauncherReceiverInjectorImpl
      implements LauncherActivitySubcomponent {
    private LauncherReceiverInjectorImpl(LauncherReceiverInjectorBuilder builder) {}

    private BatteryReceiver injectBatteryReceiver(BatteryReceiver instance) {
      // chargerHandler receives the LaunchManager singleton.
      BatteryReceiverMembersInjector.injectChargerHandler(
          instance, DaggerAppComponent.this.launchManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(BatteryReceiver arg0) {
      injectBatteryReceiver(arg0);
    }
  }

  /**
   * Subcomponent whose target is WifiSignalReceiver.
   */
  private final class TogglesReceiverInjectorImpl
      implements ScreenInjectorSubcomponent {
    private TogglesReceiverInjectorImpl(TogglesReceiverInjectorBuilder builder) {}

    private WifiSignalReceiver injectWifiSignalReceiver(WifiSignalReceiver instance) {
      // launcher receives the LaunchManager singleton.
      WifiSignalReceiver_MembersInjector.injectLauncher(
          instance, DaggerAppComponent.this.launchManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(WifiSignalReceiver arg0) {
      injectWifiSignalReceiver(arg0);
    }
  }

  /**
   * Subcomponent for DockStateReceiver; only the LaunchManager is set.
   */
  private final class DockStateReceiverInjectorImpl
      implements DockStateReceiverSubcomponent {
    private DockStateReceiverInjectorImpl(DockStateReceiverInjectorBuilder builder) {}

    private DockStateReceiver injectDockStateReceiver(DockStateReceiver instance) {
      DockStateReceiverInjector.injectLaunchManager(
          instance, DaggerAppComponent.this.launchManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(DockStateReceiver arg0) {
      injectDockStateReceiver(arg0);
    }
  }

  /**
   * Subcomponent for PeriodicService.
   */
  private final class PeriodicServiceInjectorImpl implements PeriodicServiceSubcomponent {
    private PeriodicServiceInjectorImpl(PeriodicServiceInjectorBuilder builder) {}

    private PeriodicService injectPeriodicService(PeriodicService instance) {
      // Same WeatherUpdater as HomeFragment and the voice action executor.
      PeriodicService_MembersInjector.injectWeatherUpdater(
          instance, DaggerAppComponent.this.weatherUpdaterProvider.get());
      // If no activity or fragment has requested it yet, this get() builds the LocationUpdater and
      // its whole dependency chain.
      PeriodicService_MembersInjector.injectLocationUpdater(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      // shortcutManager receives the ShortcutsManager singleton.
      PeriodicService_MembersInjector.injectShortcutManager(
          instance, DaggerAppComponent.this.shortcutsManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(PeriodicService arg0) {
      injectPeriodicService(arg0);
    }
  }

  /**
   * Subcomponent for NotificationAccessibilityService.
   */
  private final class NotificationAccessibilityServiceInjectorImpl
      implements NotificationAccessibilityServiceSubcomponent {
    private NotificationAccessibilityServiceInjectorImpl(
        NotificationAccessibilityServiceInjectorBuilder builder) {}

    private NotificationAccessibilityService injectNotificationAccessibilityService(
        NotificationAccessibilityService instance) {
      NotificationAccessibilityService_MembersInjector.injectNotificationManager(
          instance, DaggerAppComponent.this.notificationManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(NotificationAccessibilityService arg0) {
      injectNotificationAccessibilityService(arg0);
    }
  }

  /**
   * Subcomponent for NotificationSideChannelService.
   */
  private final class NotificationSideChannelServiceInjectorImpl
      implements NotificationSideChannelServiceSubcomponent {
    private NotificationSideChannelServiceInjectorImpl(
        NotificationSideChannelServiceInjectorBuilder builder) {}

    private NotificationSideChannelService injectNotificationSideChannelService(
        NotificationSideChannelService instance) {
      NotificationSideChannelService_MembersInjector.injectNotificationManager(
          instance, DaggerAppComponent.this.notificationManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(NotificationSideChannelService arg0) {
      injectNotificationSideChannelService(arg0);
    }
  }

  /**
   * Like every screen fragment injector below, this one sets the AutoMateFragment members (theme
   * manager and service) before the subclass members.
   */
  private final class ToggleFragmentInjectorImpl implements ToggleFragmentSubcomponent {
    private ToggleFragmentInjectorImpl(ToggleFragmentInjectorBuilder builder) {}

    private ToggleFragment injectToggleFragment(ToggleFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      // mediaManager receives the MusicPlayer singleton.
      ToggleFragment_MembersInjector.injectMediaManager(
          instance, DaggerAppComponent.this.musicPlayerProvider.get());
      ToggleFragment_MembersInjector.injectAudioManager(
          instance, DaggerAppComponent.this.audioManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(ToggleFragment arg0) {
      injectToggleFragment(arg0);
    }
  }

  /**
   * HomeFragment subcomponent; it receives eight values, the most of any fragment here.
   */
  private final class HomeFragmentInjectorImpl implements HomeFragmentSubcomponent {
    private HomeFragmentInjectorImpl(HomeFragmentInjectorBuilder builder) {}

    private HomeFragment injectHomeFragment(HomeFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      HomeFragment_MembersInjector.injectWeatherUpdater(
          instance, DaggerAppComponent.this.weatherUpdaterProvider.get());
      HomeFragment_MembersInjector.injectLocationTracker(
          instance, DaggerAppComponent.this.locationTrackerProvider.get());
      // contactManager is the object built by CallMonitorFactory.
      HomeFragment_MembersInjector.injectContactManager(
          instance, DaggerAppComponent.this.callMonitorProvider.get());
      HomeFragment_MembersInjector.injectVoiceBridge(
          instance, DaggerAppComponent.this.ttsSpeakerProvider.get());
      // The AbstractVoiceController, distinct from the TtsSpeaker set just above.
      HomeFragment_MembersInjector.injectVoiceController(
          instance, DaggerAppComponent.this.voiceControllerProvider.get());
      HomeFragment_MembersInjector.injectMusicPlayer(
          instance, DaggerAppComponent.this.musicPlayerProvider.get());
      return instance;
    }

    @Override
    public void inject(HomeFragment arg0) {
      injectHomeFragment(arg0);
    }
  }

  /**
   * PhoneFragment subcomponent.
   */
  private final class PhoneFragmentInjectorImpl implements PhoneFragmentSubcomponent {
    private PhoneFragmentInjectorImpl(PhoneFragmentInjectorBuilder builder) {}

    private PhoneFragment injectPhoneFragment(PhoneFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      // Same ContactManager instance that BaseActivity receives as callLogRepository.
      PhoneFragmentMembersInjector.injectContactManager(
          instance, DaggerAppComponent.this.callMonitorProvider.get());
      PhoneFragmentMembersInjector.injectInputMethodManager(
          instance, DaggerAppComponent.this.inputMethodManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(PhoneFragment arg0) {
      injectPhoneFragment(arg0);
    }
  }

  /**
   * MusicFragment subcomponent.
   */
  private final class MusicFragmentInjectorImpl implements MusicFragmentSubcomponent {
    private MusicFragmentInjectorImpl(MusicFragmentInjectorBuilder builder) {}

    private MusicFragment injectMusicFragment(MusicFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      // Same MusicPlayer that BaseActivity and ToggleFragment hold.
      MusicFragmentInjector.setMusicPlayer(
          instance, DaggerAppComponent.this.musicPlayerProvider.get());
      MusicFragmentInjector.setAudioManager(
          instance, DaggerAppComponent.this.audioManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(MusicFragment arg0) {
      injectMusicFragment(arg0);
    }
  }

  /**
   * ShortcutsFragment subcomponent.
   */
  private final class ShortcutsFragmentInjectorImpl
      implements ShortcutsFragmentSubcomponent {
    private ShortcutsFragmentInjectorImpl(ShortcutsFragmentInjectorBuilder builder) {}

    private ShortcutsFragment injectShortcutsFragment(ShortcutsFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      ShortcutsFragmentInjector.setShortcutsManager(
          instance, DaggerAppComponent.this.shortcutsManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(ShortcutsFragment arg0) {
      injectShortcutsFragment(arg0);
    }
  }

  /**
   * MapsFragment subcomponent.
   */
  private final class MapsFragmentInjectorImpl implements MapsFragmentSubcomponent {
    private MapsFragmentInjectorImpl(MapsFragmentInjectorBuilder builder) {}

    /**
     * MapsFragment's route controller comes from a new routeController() call.
     */
    private MapsFragment injectMapsFragment(MapsFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      MapsFragmentMembersInjector.injectRouteController(instance, DaggerAppComponent.this.routeController());
      // placeSearch receives the PlacesListener singleton.
      MapsFragmentMembersInjector.injectPlaceSearch(
          instance, DaggerAppComponent.this.placesListenerProvider.get());
      MapsFragmentMembersInjector.injectLocationTracker(
          instance, DaggerAppComponent.this.locationTrackerProvider.get());
      // placeRepository receives the SavedPlacesStore singleton.
      MapsFragmentMembersInjector.injectPlaceRepository(
          instance, DaggerAppComponent.this.savedPlacesStoreProvider.get());
      MapsFragmentMembersInjector.injectLocationEngine(
          instance, DaggerAppComponent.this.locationEngineProvider.get());
      return instance;
    }

    @Override
    public void inject(MapsFragment arg0) {
      injectMapsFragment(arg0);
    }
  }

  /**
   * MapsSearchFragment subcomponent.
   */
  private final class MapsSearchFragmentInjectorImpl
      implements MapsSearchFragmentSubcomponent {
    private MapsSearchFragmentInjectorImpl(MapsSearchFragmentInjectorBuilder builder) {}

    private MapsSearchFragment injectMapsSearchFragment(MapsSearchFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      // place receives the SavedPlacesStore singleton.
      MapsSearchFragmentInjector.injectPlace(
          instance, DaggerAppComponent.this.savedPlacesStoreProvider.get());
      MapsSearchFragmentInjector.injectSearchHelper(
          instance, DaggerAppComponent.this.locationTrackerProvider.get());
      // searchResults receives the PlacesListener singleton, the same one MapsFragment holds as
      // placeSearch.
      MapsSearchFragmentInjector.injectSearchResults(
          instance, DaggerAppComponent.this.placesListenerProvider.get());
      return instance;
    }

    @Override
    public void inject(MapsSearchFragment arg0) {
      injectMapsSearchFragment(arg0);
    }
  }

  /**
   * MapsSearchViewpagerFragment subcomponent; like MapsSearchFragment but without the places
   * listener.
   */
  private final class MapsSearchViewpagerFragmentInjectorImpl
      implements MapsSearchViewpagerFragmentSubcomponent {
    private MapsSearchViewpagerFragmentInjectorImpl(
        MapsSearchViewpagerFragmentInjectorBuilder builder) {}

    private MapsSearchViewpagerFragment injectMapsSearchViewpagerFragment(
        MapsSearchViewpagerFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      MapsSearchViewpagerFragmentInjector.injectPlace(
          instance, DaggerAppComponent.this.savedPlacesStoreProvider.get());
      MapsSearchViewpagerFragmentInjector.injectSearchHelper(
          instance, DaggerAppComponent.this.locationTrackerProvider.get());
      return instance;
    }

    @Override
    public void inject(MapsSearchViewpagerFragment arg0) {
      injectMapsSearchViewpagerFragment(arg0);
    }
  }

  /**
   * MapsDirectionsFragment subcomponent.
   */
  private final class MapsDirectionsFragmentInjectorImpl
      implements MapsDirectionsFragmentSubcomponent {
    private MapsDirectionsFragmentInjectorImpl(
        MapsDirectionsFragmentInjectorBuilder builder) {}

    /**
     * The route controller is a fresh instance from routeController(), not the one MapsFragment holds.
     */
    private MapsDirectionsFragment injectMapsDirectionsFragment(
        MapsDirectionsFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      MapsDirectionsFragmentInjector.injectRouteController(
          instance, DaggerAppComponent.this.routeController());
      return instance;
    }

    @Override
    public void inject(MapsDirectionsFragment arg0) {
      injectMapsDirectionsFragment(arg0);
    }
  }

  /**
   * MapsPlaceDetailsFragment subcomponent.
   */
  private final class MapsPlaceDetailsFragmentInjectorImpl
      implements MapsPlaceDetailsFragmentSubcomponent {
    private MapsPlaceDetailsFragmentInjectorImpl(
        MapsPlaceDetailsFragmentInjectorBuilder builder) {}

    /**
     * This fragment also gets its own route controller from a separate routeController() call.
     */
    private MapsPlaceDetailsFragment injectMapsPlaceDetailsFragment(
        MapsPlaceDetailsFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      MapsPlaceDetailsFragmentInjector.injectRouteController(
          instance, DaggerAppComponent.this.routeController());
      // Shares the SavedPlacesStore with the other maps fragments.
      MapsPlaceDetailsFragmentInjector.injectPlace(
          instance, DaggerAppComponent.this.savedPlacesStoreProvider.get());
      return instance;
    }

    @Override
    public void inject(MapsPlaceDetailsFragment arg0) {
      injectMapsPlaceDetailsFragment(arg0);
    }
  }

  /**
   * AppsFragment subcomponent.
   */
  private final class AppsFragmentInjectorImpl implements AppsFragmentSubcomponent {
    private AppsFragmentInjectorImpl(AppsFragmentInjectorBuilder builder) {}

    private AppsFragment injectAppsFragment(AppsFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      // shortcutManager receives the ShortcutsManager singleton.
      AppsFragment_MembersInjector.injectShortcutManager(
          instance, DaggerAppComponent.this.shortcutsManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(AppsFragment arg0) {
      injectAppsFragment(arg0);
    }
  }

  /**
   * DashboardFragment subcomponent; besides the base members it gets only the LocationTracker.
   */
  private final class DashboardFragmentInjectorImpl
      implements DashboardFragmentSubcomponent {
    private DashboardFragmentInjectorImpl(DashboardFragmentInjectorBuilder builder) {}

    private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      DashboardFragment_MembersInjector.injectLocationTracker(
          instance, DaggerAppComponent.this.locationTrackerProvider.get());
      return instance;
    }

    @Override
    public void inject(DashboardFragment arg0) {
      injectDashboardFragment(arg0);
    }
  }

  /**
   * VoiceFragment subcomponent.
   */
  private final class VoiceFragmentInjectorImpl implements VoiceFragmentSubcomponent {
    private VoiceFragmentInjectorImpl(VoiceFragmentInjectorBuilder builder) {}

    /**
     * speaker is the TtsSpeaker from VoiceControllerFactory, and controller is the
     * AbstractVoiceController from VoiceProcessorFactory.
     */
    private VoiceFragment injectVoiceFragment(VoiceFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      VoiceFragment_MembersInjector.injectSpeaker(
          instance, DaggerAppComponent.this.ttsSpeakerProvider.get());
      VoiceFragment_MembersInjector.injectVoiceController(
          instance, DaggerAppComponent.this.voiceControllerProvider.get());
      VoiceFragment_MembersInjector.injectAudioManager(
          instance, DaggerAppComponent.this.audioManagerProvider.get());
      // VoiceFragment is the only consumer of the SpeechRecognizer singleton.
      VoiceFragment_MembersInjector.injectSpeechRecognizer(
          instance, DaggerAppComponent.this.speechRecognizerProvider.get());
      return instance;
    }

    @Override
    public void inject(VoiceFragment arg0) {
      injectVoiceFragment(arg0);
    }
  }

  /**
   * WebFragment subcomponent; it sets only the two AutoMateFragment members.
   */
  private final class WebFragmentInjectorImpl implements WebFragmentSubcomponent {
    private WebFragmentInjectorImpl(WebFragmentInjectorBuilder builder) {}

    private WebFragment injectWebFragment(WebFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      return instance;
    }

    @Override
    public void inject(WebFragment arg0) {
      injectWebFragment(arg0);
    }
  }

  /**
   * PhoneViewpagerFragment subcomponent.
   */
  private final class PhoneViewpagerFragmentInjectorImpl
      implements PhoneViewpagerFragmentSubcomponent {
    private PhoneViewpagerFragmentInjectorImpl(
        PhoneViewpagerFragmentInjectorBuilder builder) {}

    private PhoneViewpagerFragment injectPhoneViewpagerFragment(
        PhoneViewpagerFragment instance) {
      AutoMateFragment_MembersInjector.setThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      AutoMateFragment_MembersInjector.setService(
          instance, DaggerAppComponent.this.locationUpdaterProvider.get());
      // speaker receives the TtsSpeaker singleton.
      PhoneViewpagerFragmentMembersInjector.injectSpeaker(
          instance, DaggerAppComponent.this.ttsSpeakerProvider.get());
      PhoneViewpagerFragmentMembersInjector.injectContactManager(
          instance, DaggerAppComponent.this.callMonitorProvider.get());
      PhoneViewpagerFragmentMembersInjector.injectVoiceController(
          instance, DaggerAppComponent.this.voiceControllerProvider.get());
      return instance;
    }

    @Override
    public void inject(PhoneViewpagerFragment arg0) {
      injectPhoneViewpagerFragment(arg0);
    }
  }

  /**
   * Settings subcomponents below each start with the billing manager, which injectSettingsFragment
   * also sets.
   */
  private final class BehaviourSettingsInjectorImpl
      implements BehaviourSettingsSubcomponent {
    private BehaviourSettingsInjectorImpl(BehaviourSettingsInjectorBuilder builder) {}

    private BehaviourSettings injectBehaviourSettings(BehaviourSettings instance) {
      // billingManager receives the PremiumManager singleton.
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(BehaviourSettings arg0) {
      injectBehaviourSettings(arg0);
    }
  }

  /**
   * ThemeAndLayoutSettings subcomponent.
   */
  private final class ThemeAndLayoutSettingsInjectorImpl
      implements ThemeAndLayoutSettingsSubcomponent {
    private ThemeAndLayoutSettingsInjectorImpl(
        ThemeAndLayoutSettingsInjectorBuilder builder) {}

    private ThemeAndLayoutSettings injectThemeAndLayoutSettings(
        ThemeAndLayoutSettings instance) {
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      // The one settings page that also receives the ThemeManager.
      ThemeAndLayoutSettingsInjector.injectThemeManager(
          instance, DaggerAppComponent.this.themeManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(ThemeAndLayoutSettings arg0) {
      injectThemeAndLayoutSettings(arg0);
    }
  }

  /**
   * StartAndExitSettings subcomponent.
   */
  private final class StartAndExitSettingsInjectorImpl
      implements StartAndExitSettingsSubcomponent {
    private StartAndExitSettingsInjectorImpl(
        StartAndExitSettingsInjectorBuilder builder) {}

    private StartAndExitSettings injectStartAndExitSettings(StartAndExitSettings instance) {
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      // shortcutRepository receives the ShortcutsManager singleton.
      StartExitInjector.injectShortcutRepository(
          instance, DaggerAppComponent.this.shortcutsManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(StartAndExitSettings arg0) {
      injectStartAndExitSettings(arg0);
    }
  }

  /**
   * MapSettings subcomponent; billing manager only.
   */
  private final class MapSettingsInjectorImpl implements MapSettingsSubcomponent {
    private MapSettingsInjectorImpl(MapSettingsInjectorBuilder builder) {}

    private MapSettings injectMapSettings(MapSettings instance) {
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(MapSettings arg0) {
      injectMapSettings(arg0);
    }
  }

  /**
   * PhoneSettings subcomponent; billing manager only.
   */
  private final class PhoneSettingsInjectorImpl implements PhoneSettingsSubcomponent {
    private PhoneSettingsInjectorImpl(PhoneSettingsInjectorBuilder builder) {}

    private PhoneSettings injectPhoneSettings(PhoneSettings instance) {
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(PhoneSettings arg0) {
      injectPhoneSettings(arg0);
    }
  }

  /**
   * HomeSettings subcomponent; billing manager only.
   */
  private final class HomeSettingsInjectorImpl implements HomeSettingsSubcomponent {
    private HomeSettingsInjectorImpl(HomeSettingsInjectorBuilder builder) {}

    private HomeSettings injectHomeSettings(HomeSettings instance) {
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(HomeSettings arg0) {
      injectHomeSettings(arg0);
    }
  }

  /**
   * MediaSettings subcomponent.
   */
  private final class MediaSettingsInjectorImpl implements MediaSettingsSubcomponent {
    private MediaSettingsInjectorImpl(MediaSettingsInjectorBuilder builder) {}

    private MediaSettings injectMediaSettings(MediaSettings instance) {
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      // musicService here is the SpeedVolumeController, not the MusicPlayer.
      MediaSettingsInjector.injectMusicService(
          instance, DaggerAppComponent.this.speedVolumeControllerProvider.get());
      return instance;
    }

    @Override
    public void inject(MediaSettings arg0) {
      injectMediaSettings(arg0);
    }
  }

  /**
   * SpeedometerSettings subcomponent; billing manager only.
   */
  private final class SpeedometerSettingsInjectorImpl
      implements SpeedometerSettingsSubcomponent {
    private SpeedometerSettingsInjectorImpl(
        SpeedometerSettingsInjectorBuilder builder) {}

    private SpeedometerSettings injectSpeedometerSettings(SpeedometerSettings instance) {
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(SpeedometerSettings arg0) {
      injectSpeedometerSettings(arg0);
    }
  }

  /**
   * VoiceSettings subcomponent.
   */
  private final class VoiceSettingsInjectorImpl implements VoiceSettingsSubcomponent {
    private VoiceSettingsInjectorImpl(VoiceSettingsInjectorBuilder builder) {}

    private VoiceSettings injectVoiceSettings(VoiceSettings instance) {
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      VoiceSettingsInjector.injectVoiceManager(
          instance, DaggerAppComponent.this.ttsSpeakerProvider.get());
      return instance;
    }

    @Override
    public void inject(VoiceSettings arg0) {
      injectVoiceSettings(arg0);
    }
  }

  /**
   * MessagingSettings subcomponent; billing manager only.
   */
  private final class MessagingSettingsInjectorImpl
      implements MessagingSettingsSubcomponent {
    private MessagingSettingsInjectorImpl(MessagingSettingsInjectorBuilder builder) {}

    private MessagingSettings injectMessagingSettings(MessagingSettings instance) {
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(MessagingSettings arg0) {
      injectMessagingSettings(arg0);
    }
  }

  /**
   * SupportSettings subcomponent; billing manager only.
   */
  private final class SupportSettingsInjectorImpl implements SupportSettingsSubcomponent {
    private SupportSettingsInjectorImpl(SupportSettingsInjectorBuilder builder) {}

    private SupportSettings injectSupportSettings(SupportSettings instance) {
      BasePrefsFragmentInjector.injectBillingManager(
          instance, DaggerAppComponent.this.premiumManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(SupportSettings arg0) {
      injectSupportSettings(arg0);
    }
  }
}
