// Put aside from src/main/java/app/core2/CallbackAdapter.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 3
import A2.F_2;
import A2.O_2;
import A2.S_2;
import A2.v_2;

import app.tasks4.FileCleaner;
import app.tasks4.AdSlot;

// ---- first commit, from line 39
import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zabz;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.measurement.internal.zzfu;
import com.google.android.gms.measurement.internal.zzfw;
import com.google.android.gms.measurement.internal.zzhj;

// ---- first commit, from line 61
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

// ---- first commit, from line 93
import app.di.Providers;
import app.di.Factory;
import app.config.FloatConfig;

// ---- first commit, from line 111
    public void B(ConnectionResult connectionResult) {
        com.google.android.gms.common.api.internal.a_2 apiClient = (com.google.android.gms.common.api.internal.a_2) this.target;
        ReentrantLock reentrantLock = apiClient.l;
        ReentrantLock lock = apiClient.l;
        reentrantLock.lock();
        try {
            apiClient.i = connectionResult;
            com.google.android.gms.common.api.internal.a_2.k(apiClient);
        } finally {
            lock.unlock();
        }
    }

    @Override

// ---- first commit, from line 127
            case 1:
                Object factoryRegistry = ((ResultSource) this.target).fetch();
                return new AdSlot((FileCleaner) factoryRegistry);

// ---- first commit, from line 145
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return wf.a_2.a(WebViewProviderBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) this.target).createWebView(webView));
    }

    @Override

// ---- first commit, from line 161
    }

    @Override
    public String[] getSupportedFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();

// ---- first commit, from line 187
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        proxyBillingActivityV2.getClass();
        Intent intent = result.getData();
        int i2 = zzb.zze(intent, "ProxyBillingActivityV2").a;
        final ResultReceiver resultReceiver = proxyBillingActivityV2.c;
        if (resultReceiver != null) {
            resultReceiver.send(i2, intent == null ? null : intent.getExtras());
        }
        int resultCode = result.getResultCode();
        if (resultCode != -1 || i2 != 0) {
            zzb.zzk("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " + i2);
        }
        proxyBillingActivityV2.finish();
    }

    @Override

// ---- first commit, from line 207
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return wf.a_2.a(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());

// ---- first commit, from line 223
    // Updates the anchor view's margins and the top spacer view for the given insets.
    @Override
    public S_2 i(View view, S_2 windowInsetsCompat) {
        int systemWindowInsetTop = windowInsetsCompat.d();
        s1.e_2 delegate = (s1.e_2) this.target;
        int systemWindowInsetTop2 = windowInsetsCompat.d();
        View view2 = delegate.p_2;
        boolean showSpacer;
        if (view2 != null && view2.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) delegate.p_2.getLayoutParams();
            boolean changed = true;
            if (delegate.p_2.isShown()) {
                if (delegate.Y == null) {
                    delegate.Y = new Rect();
                    delegate.Z = new Rect();
                }
                Rect rect = delegate.Y;
                Rect rect2 = delegate.Z;
                rect.set(windowInsetsCompat.b(), windowInsetsCompat.d(), windowInsetsCompat.c(), windowInsetsCompat.a());
                ViewGroup viewGroup = delegate.v;
                Method method = M_2.a;
                if (method != null) {
                    try {
                        method.invoke(viewGroup, rect, rect2);
                    } catch (Exception e) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                    }
                }
                int i = rect.top;
                int i2 = rect.left;
                int i3 = rect.right;
                ViewGroup decorView = delegate.v;
                WeakHashMap<View, O_2> viewMap = F_2.a;
                S_2 rootWindowInsets = F_2.i_2.a(decorView);
                int systemWindowInsetLeft = rootWindowInsets == null ? 0 : rootWindowInsets.b();
                int systemWindowInsetRight = rootWindowInsets == null ? 0 : rootWindowInsets.c();
                if (marginLayoutParams.topMargin == i && marginLayoutParams.leftMargin == i2 && marginLayoutParams.rightMargin == i3) {
                    changed = false;
                } else {
                    marginLayoutParams.topMargin = i;
                    marginLayoutParams.leftMargin = i2;
                    marginLayoutParams.rightMargin = i3;
                }
                Context context = delegate.e;
                if (i > 0 && delegate.x == null) {
                    delegate.x = new View(context);
                    delegate.x.setVisibility(8);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                    layoutParams.leftMargin = systemWindowInsetLeft;
                    layoutParams.rightMargin = systemWindowInsetRight;
                    delegate.v.addView(delegate.x, -1, layoutParams);
                } else {
                    View view3 = delegate.x;
                    if (view3 != null) {
                        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) view3.getLayoutParams();
                        if (marginLayoutParams2.height != marginLayoutParams.topMargin || marginLayoutParams2.leftMargin != systemWindowInsetLeft || marginLayoutParams2.rightMargin != systemWindowInsetRight) {
                            marginLayoutParams2.height = marginLayoutParams.topMargin;
                            marginLayoutParams2.leftMargin = systemWindowInsetLeft;
                            marginLayoutParams2.rightMargin = systemWindowInsetRight;
                            delegate.x.setLayoutParams(marginLayoutParams2);
                        }
                    }
                }
                View view4 = delegate.x;
                showSpacer = view4 != null;
                if (showSpacer && view4.getVisibility() != 0) {
                    View spacer = delegate.x;
                    spacer.setBackgroundColor((F_2.c_2.g(spacer) & 8192) != 0 ? androidx.core.content.ContextCompat.getColor(context, 2131034118) : androidx.core.content.ContextCompat.getColor(context, 2131034117));
                }
                if (!delegate.C && showSpacer) {
                    systemWindowInsetTop2 = 0;
                }
            } else if (marginLayoutParams.topMargin != 0) {
                marginLayoutParams.topMargin = 0;
                showSpacer = false;
            } else {
                showSpacer = false;
                changed = false;
            }
            if (changed) {
                delegate.p_2.setLayoutParams(marginLayoutParams);
            }
        } else {
            showSpacer = false;
        }
        View view5 = delegate.x;
        if (view5 != null) {
            view5.setVisibility(showSpacer ? 0 : 8);
        }
        return F_2.h(view, systemWindowInsetTop != systemWindowInsetTop2 ? windowInsetsCompat.f(windowInsetsCompat.b(), systemWindowInsetTop2, windowInsetsCompat.c(), windowInsetsCompat.a()) : windowInsetsCompat);
    }

    public ArrayList loadRecords() {
        f4.k_2 roomQuery = f4.k_2.f(0, "SELECT * FROM t_ufpm");
        f4.i_2 database = (AppDatabase_Impl) this.target;
        database.b();
        Cursor query = database.l(roomQuery);
        try {
            int columnIndexOrThrow = ba.a_2.j(query, "id");
            int columnIndexOrThrow2 = ba.a_2.j(query, "filePath");
            int columnIndexOrThrow3 = ba.a_2.j(query, "bl_1");
            int columnIndexOrThrow4 = ba.a_2.j(query, "bl_2");
            int columnIndexOrThrow5 = ba.a_2.j(query, "bs_1");
            int columnIndexOrThrow6 = ba.a_2.j(query, "bs_2");
            ArrayList<RecordItem> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                long j = query.getLong(columnIndexOrThrow);
                String string = query.getString(columnIndexOrThrow2);
                long j2 = query.getLong(columnIndexOrThrow3);
                long j3 = query.getLong(columnIndexOrThrow4);
                String string2 = query.getString(columnIndexOrThrow5);
                String string3 = query.getString(columnIndexOrThrow6);
                arrayList.add(new RecordItem(j, string, j2, j3, string2, string3));
            }
            return arrayList;
        } finally {
            query.close();
            roomQuery.g();
        }
    }

    public final void sendSessionEvent(w_2 sessionEvent) {
        ((o7.i_2) ((D9.b_2) this.target).get()).a("FIREBASE_APPQUALITY_SESSION", new o7.c_2("json"), new CallbackDispatcher(this, 11)).a(new o7.a_2<>(sessionEvent, o7.e_2.DEFAULT, null), new ScheduleCallback(24));
    }

    @Override
    public void l(Bundle bundle) {
        com.google.android.gms.common.api.internal.a_2 apiClient = (com.google.android.gms.common.api.internal.a_2) this.target;
        ReentrantLock reentrantLock = apiClient.l;
        ReentrantLock lock = apiClient.l;
        reentrantLock.lock();
        try {
            Bundle bundle2 = apiClient.h;
            if (bundle2 == null) {
                apiClient.h = bundle;
            } else if (bundle != null) {
                bundle2.putAll(bundle);
            }
            apiClient.i = ConnectionResult.e;
            com.google.android.gms.common.api.internal.a_2.k(apiClient);
        } finally {
            lock.unlock();
        }
    }


// ---- first commit, from line 391
        ((BillingManager) this.target).provider(str, Boolean.valueOf(z));
    }

    @Override
    public void onConsentFormLoadSuccess(R8.b_2 consentForm) {
        ((ConsentHolder) this.target).consentForm = consentForm;
        Logger2.enabled = true;
    }

    public s9.b_2 parseSettings(JSONObject settingsJson) throws JSONException {
        s9.e_2 settingsJsonTransform;
        int i = settingsJson.getInt("settings_version");
        if (i != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + i + ". Using default settings values.", null);
            settingsJsonTransform = new s9.a_2();
        } else {
            settingsJsonTransform = new s9.h_2();
        }
        return settingsJsonTransform.a((ba.a_2) this.target, settingsJson);
    }

    public boolean isLoggable() {
        zzhj target = (zzhj) this.target;
        if (TextUtils.isEmpty(target.b)) {
            zzfw log = target.i;
            zzhj.d(log);
            if (log.X(3)) {
                return true;
            }
        }
        return false;

// ---- first commit, from line 434
        TaggedCallback taggedCallback = (TaggedCallback) this.target;
        if (str != null && Dd.n_2.X(str, Suffixes.of(3), false)) {
            ((BillingManager) taggedCallback.target).subscribeSupport = false;
        }
    }

    @Override
    public void y(int i, boolean z) {
        com.google.android.gms.common.api.internal.a_2 apiClient = (com.google.android.gms.common.api.internal.a_2) this.target;
        ReentrantLock reentrantLock = apiClient.l;
        ReentrantLock lock = apiClient.l;
        reentrantLock.lock();
        try {
            if (!apiClient.k) {
                ConnectionResult connectionResult = apiClient.j;
                if (connectionResult != null && connectionResult.s0()) {
                    apiClient.k = true;
                    apiClient.d.onConnectionSuspended(i);
                    return;
                }
            }
            apiClient.k = false;
            apiClient.b.y(i, z);
            apiClient.j = null;
            apiClient.i = null;
        } finally {
            lock.unlock();
        }
    }

    public CallbackAdapter(BaseDialog target2) {
        this.kind = 0;
        TaggedCallback taggedCallback = new TaggedCallback(target2, 2);
        Factory roomDatabase3 = Providers.memoize(new FileHelper(taggedCallback, 1));
        Factory roomDatabase4 = Providers.memoize(new AdSlotParams(taggedCallback, roomDatabase3));
        Factory roomDatabase5 = Providers.memoize(new NotificationParams(taggedCallback, 2));
        Factory dependencies = Providers.memoize(new DependencyFactory(0, roomDatabase4, roomDatabase5, taggedCallback));
        this.target = Providers.memoize(new TaggedHolder(dependencies, 2));

// ---- first commit, from line 476
        IapRepo iapRepo = (BillingManager) ((TaggedCallback) this.target).target;
        iapRepo.isSupportSubscribe = z && iapRepo.isSupportSubscribe;
        DebugLog.logValue(new StringBuilder("isSupportSubscribe = "), iapRepo.isSupportSubscribe);
    }

    public CallbackAdapter(AppDatabase_Impl appDatabase_Impl) {
        this.kind = 22;
        this.target = appDatabase_Impl;
        new DaoImpl(appDatabase_Impl, 2);
    }

    public CallbackAdapter(int i) {
        this.kind = i;
        switch (i) {
            case 16:
                return;
            default:
                this.target = new FloatConfig(5, 1.0F, false);
                return;
        }

// ---- first commit, from line 503

    public CallbackAdapter(ConsentHolder consentHolder, TaggedHolder taggedHolder) {
        this.kind = 17;
        this.target = consentHolder;
    }
