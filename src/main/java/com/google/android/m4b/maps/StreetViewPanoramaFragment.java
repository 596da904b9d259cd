/*
 * Hosts a Street View panorama inside a platform Fragment by passing each lifecycle event to a
 * helper, which builds a remote delegate lazily and relays events to it. The helper creates that
 * delegate only once it has both the hosting activity (from onAttach or onInflate) and the
 * listener supplied by its DeferredLifecycleHelper base, and only while getDelegate() returns
 * null. Callbacks registered through getStreetViewPanoramaAsync before then are queued and handed
 * over right after creation; later ones go straight through. The delegate wraps every remote call
 * and rethrows RemoteException as the unchecked RuntimeRemoteException.
 */
package com.google.android.m4b.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.m4b.maps.model.RuntimeRemoteException;
import com.google.android.m4b.maps.r.dp;
import com.google.android.m4b.maps.r.dw;
import com.google.android.m4b.maps.r.dx;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment which renders a Street View panorama. Obtain a
 * {@link StreetViewPanoramaFragment} by calling
 * {@link StreetViewPanoramaFragment#newInstance()}.
 */
public class StreetViewPanoramaFragment extends Fragment {
    /**
     * The name of the {@link Bundle} argument whose value should be a
     * {@link StreetViewPanoramaOptions}.
     */
    public static final String ARG_OPTIONS = "StreetViewPanoramaOptions";
    /**
     * Created in the constructor, so it exists before any lifecycle callback and lives as long as
     * the fragment.
     */
    private final StreetViewPanoramaHelper helper;

    /**
     * Returns a fragment with no arguments, so the delegate's onCreate finds no ARG_OPTIONS entry
     * to pass on.
     */
    public static StreetViewPanoramaFragment newInstance() {
        return new StreetViewPanoramaFragment();
    }

    /**
     * @param options StreetViewPanoramaOptions for this fragment.
     */
    public static StreetViewPanoramaFragment newInstance(StreetViewPanoramaOptions options) {
        // The options travel as a Parcelable under ARG_OPTIONS;
        // StreetViewPanoramaDelegate.onCreate reads them back through getArguments, so they must
        // be set before onCreate runs.
        StreetViewPanoramaFragment fragment = new StreetViewPanoramaFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The public no-argument constructor lets the platform re-create the fragment; arguments
     * survive re-creation, while the helper is built anew here.
     */
    public StreetViewPanoramaFragment() {
        super();
        helper = new StreetViewPanoramaHelper(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Giving the helper the activity may create the delegate right away if the base helper has
        // already supplied its listener.
        helper.setActivity(activity);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
      // Inflation is allowed to touch the disk; the original policy is restored afterwards.
      StrictMode.ThreadPolicy origPolicy = StrictMode.getThreadPolicy();
      try {
          // permitAll lifts every thread check, not only disk reads; the finally block restores
          // the original policy even if inflation throws.
          StrictMode.ThreadPolicy.Builder permitDiskReadsPolicyBuilder = new StrictMode.ThreadPolicy.Builder(origPolicy);
          permitDiskReadsPolicyBuilder.permitAll();
          StrictMode.setThreadPolicy(permitDiskReadsPolicyBuilder.build());
          
          super.onInflate(activity, attrs, savedInstanceState);
          helper.setActivity(activity);
          // An empty bundle is passed as the helper's arguments; the layout attributes in attrs
          // are not forwarded.
          Bundle arguments = new Bundle();
          helper.onInflate(activity, arguments, savedInstanceState);
      } finally {
          StrictMode.setThreadPolicy(origPolicy);
      }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper may call createDelegate on this class during this call; the activity is
        // normally already set by onAttach at this point.
        helper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The returned view comes from the remote delegate and is unwrapped in
        // StreetViewPanoramaDelegate.onCreateView.
        return helper.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and resume call super before the helper, while pause, stop, destroy and low-memory
        // call the helper first, so the remote panorama is brought up after the fragment and torn
        // down before it.
        helper.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    public void onPause() {
        helper.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        helper.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        helper.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        helper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        helper.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      if (savedInstanceState != null) {
        // The class loader is set before super reads the bundle so that Parcelables from this
        // library, such as StreetViewPanoramaOptions, can be unmarshalled.
        savedInstanceState.setClassLoader(StreetViewPanoramaFragment.class.getClassLoader());
      }
      
      super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sets the {@link Bundle} to use this class' {@link ClassLoader} before
     * the state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

      if (outState != null) {
        outState.setClassLoader(StreetViewPanoramaFragment.class.getClassLoader());
      }

      super.onSaveInstanceState(outState);
      // The helper adds the remote panorama's state after the fragment's own, into the same bundle
      // whose class loader was set above.
      helper.onSaveInstanceState(outState);
    }

    /**
     * Sets the arguments for this fragment.
     */
    @Override
    public void setArguments(Bundle args) {
        // Only forwards to the platform; StreetViewPanoramaDelegate.onCreate later reads these
        // arguments through getArguments.
        super.setArguments(args);
    }

    /**
     * Asynchronously sets the callback which will be invoked when this
     * panorama is ready for use.
     */
    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
      // Throws if called off the main thread, which also keeps the helper's unsynchronised
      // callback list on one thread.
      Preconditions.checkMainThread(
          "getStreetViewPanoramaAsync() must be called on the main thread");
      helper.addCallback(callback);
    }


    /**
     * LifecycleDelegate that maintains the underlying remote delegate
     */
    static final class StreetViewPanoramaDelegate implements LifecycleDelegate {
    
        /**
         * Every lifecycle method below forwards to one method of this object and converts its
         * RemoteException.
         */
        private final dp remoteDelegate;
        /**
         * Kept so onCreate can read the fragment's arguments at the moment it runs, not when the
         * delegate is built.
         */
        private final Fragment fragment;
    
        public StreetViewPanoramaDelegate(Fragment fragment, dp remoteDelegate) {
            // Both arguments are checked for null once here, so the methods below use them without
            // further checks.
            this.remoteDelegate = Preconditions.checkNotNull(remoteDelegate);
            this.fragment = Preconditions.checkNotNull(fragment);
        }
    
        @Override
        public final void onInflate(final Activity activity, final Bundle attrs, final Bundle savedInstance) {
            try {
              final Bundle extras = new Bundle();
              // dw.a is called with the saved state and a fresh extras bundle before the remote
              // call, and again with the arguments swapped after it; onCreate, onCreateView and
              // onSaveInstanceState repeat this pattern.
              dw.a(savedInstance, extras);
              // Options are passed as null here; options from the fragment's arguments reach the
              // remote side only through onCreate.
              remoteDelegate.a(ObjectWrapper.wrap(activity), (StreetViewPanoramaOptions) null, extras);
              dw.a(extras, savedInstance);
            } catch (RemoteException exception) {
              throw new RuntimeRemoteException(exception);
            }
        }
    
        @Override
        public final void onCreate(final Bundle savedInstance) {
            try {
              final Bundle extras = new Bundle();
              dw.a(savedInstance, extras);
              Bundle arguments = fragment.getArguments();
              // The options are added only when arguments exist and contain ARG_OPTIONS; a
              // fragment from newInstance() sends extras without that key.
              if (arguments != null 
                  && arguments.containsKey(StreetViewPanoramaFragment.ARG_OPTIONS)) {
                dw.a(
                    extras, 
                    StreetViewPanoramaFragment.ARG_OPTIONS,
                    arguments.getParcelable(ARG_OPTIONS));
              }
              remoteDelegate.a(extras);
              dw.a(extras, savedInstance);
            } catch (RemoteException exception) {
              throw new RuntimeRemoteException(exception);
            }
        }
    
        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
            IObjectWrapper view;
            try {
              final Bundle extras = new Bundle();
              dw.a(savedInstance, extras);
              view = remoteDelegate.a(ObjectWrapper.wrap(layoutInflater), ObjectWrapper.wrap(viewGroup), extras);
              dw.a(extras, savedInstance);
            } catch (RemoteException exception) {
              throw new RuntimeRemoteException(exception); 
            }
            // The remote delegate returns the view wrapped, so it is unwrapped here.
            return ObjectWrapper.unwrap(view);
        }
    
        @Override
        public final void onStart() {
            try {
                // Each lifecycle method calls a different remote method, so the pairing in these
                // wrappers must be kept as written.
                remoteDelegate.h();
            } catch (RemoteException exception) {
                throw new RuntimeRemoteException(exception); 
            }
        }
    
        @Override
        public final void onResume() {
            try {
                remoteDelegate.b();
            } catch (RemoteException exception) {
                throw new RuntimeRemoteException(exception); 
            }
        }
    
        @Override
        public final void onPause() {
            try {
                remoteDelegate.c();
            } catch (RemoteException exception) {
                throw new RuntimeRemoteException(exception); 
            }
        }
    
        @Override
        public final void onStop() {
            try {
                remoteDelegate.i();
            } catch (RemoteException exception) {
                throw new RuntimeRemoteException(exception); 
            }
        }
    
        @Override
        public final void onDestroyView() {
            try {
                remoteDelegate.d();
            } catch (RemoteException exception) {
                throw new RuntimeRemoteException(exception); 
            }
        }
    
        @Override
        public final void onDestroy() {
            try {
                remoteDelegate.e();
            } catch (RemoteException exception) {
                throw new RuntimeRemoteException(exception); 
            }
        }
    
        @Override
        public final void onLowMemory() {
            try {
                remoteDelegate.f();
            } catch (RemoteException exception) {
                throw new RuntimeRemoteException(exception); 
            }
        }
    
        @Override
        public final void onSaveInstanceState(Bundle savedInstance) {
            try {
              final Bundle extras = new Bundle();
              dw.a(savedInstance, extras);
              remoteDelegate.b(extras);
              dw.a(extras, savedInstance);
            } catch (RemoteException exception) {
              throw new RuntimeRemoteException(exception);
            }
        }

        public final void getStreetViewPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
          try {
            // The callback is wrapped in ah_2 before it crosses to the remote delegate; a
            // RemoteException reaches the caller of addCallback or createDelegateIfReady as
            // RuntimeRemoteException.
            remoteDelegate.a(new ah_2(callback));
          } catch (RemoteException exception) {
            throw new RuntimeRemoteException(exception);
          }
        }
    }

    /**
     * This helper class maintains the callbacks and a handle to the lifecycle delegate.
     */
  static final class StreetViewPanoramaHelper
      extends DeferredLifecycleHelper<StreetViewPanoramaDelegate> {

    private final Fragment fragment;
    /**
     * Holds callbacks registered before the delegate exists; emptied once they have been
     * forwarded.
     */
    private final List<OnStreetViewPanoramaReadyCallback> callbacks =
        new ArrayList<OnStreetViewPanoramaReadyCallback>();

    /**
     * Null until onAttach or onInflate supplies it; one of the two values createDelegateIfReady
     * waits for.
     */
    private Activity activity;
    private OnDelegateCreatedListener<StreetViewPanoramaDelegate> delegateListener;

    StreetViewPanoramaHelper(Fragment fragment) {
      this.fragment = fragment;
    }

    /**
     * Stores the listener and creates the delegate if the activity is already known.
     */
    @Override
    protected final void createDelegate(
        OnDelegateCreatedListener<StreetViewPanoramaDelegate> delegateListener) {
      // Storing the listener first lets createDelegateIfReady proceed if the activity is already
      // set; otherwise setActivity triggers creation later.
      this.delegateListener = delegateListener;
      createDelegateIfReady();
    }

    /**
     * Creates the delegate once both the activity and the listener are available,
     * then forwards the queued callbacks to it.
     */
    private final void createDelegateIfReady() {
      // The three checks make creation happen once: if setActivity runs before any listener exists
      // nothing happens, the later createDelegate call then builds the delegate, and any further
      // setActivity call finds getDelegate() non-null and skips.
      if (activity != null && delegateListener != null && getDelegate() == null) {
        try {
          // Some call in this block can throw GooglePlayServicesNotAvailableException, which is
          // caught below.
          MapsInitializer.initialize(activity);
          dx provider = dx.a(activity);
          dp remoteDelegate = provider.c(ObjectWrapper.wrap(activity));
          // The loop below reads the delegate back through getDelegate(), so it relies on the
          // listener having stored it during this call.
          delegateListener.onDelegateCreated(
              new StreetViewPanoramaDelegate(fragment, remoteDelegate));
          for (OnStreetViewPanoramaReadyCallback callback : callbacks) {
          getDelegate().getStreetViewPanoramaAsync(callback);
          }
          // Clearing after forwarding keeps a callback from being delivered twice; with two queued
          // callbacks both are forwarded in order and the list ends empty.
          callbacks.clear();
        } catch (RemoteException e) {
          // If GooglePlayServicesNotAvailableException is caught instead, the loop and clear are
          // skipped, so queued callbacks stay in the list and a later call can retry creation.
          throw new RuntimeRemoteException(e);
        } catch (GooglePlayServicesNotAvailableException e) {
          // Play services are not available; the delegate is not created.
        }
      }
    }

    /**
     * Sets the activity that hosts this fragment.
     */
    private final void setActivity(Activity activity) {
      // Called from both onAttach and onInflate, which may pass the same activity; the
      // getDelegate() check in createDelegateIfReady prevents a second delegate.
      this.activity = activity;
      createDelegateIfReady();
    }

    public final void addCallback(OnStreetViewPanoramaReadyCallback callback) {
      // Once the delegate exists callbacks go straight to it; before that they wait in the list
      // for createDelegateIfReady.
      if (getDelegate() != null) {
      getDelegate().getStreetViewPanoramaAsync(callback);
      } else {
        callbacks.add(callback);
      }
    }
  }


}
