/*
 * Builds one of twenty-two object kinds on demand. The constructor stores a selector id and four
 * dependency providers, and f() switches on that id to pull the values one case needs from the
 * providers and pass them to a constructor. Ids 0 through 20 each have their own case, and every
 * other id, negative ones included, goes to the default case. Nothing is cached between calls
 * beyond the five final fields, so each call to f() repeats the whole construction. The four
 * provider slots hold different types for different ids, and each case casts them to match.
 */
package app.factory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.android.gms.internal.ads.Ae;
import com.google.android.gms.internal.ads.BD;
import com.google.android.gms.internal.ads.Bg;
import com.google.android.gms.internal.ads.Bo;
import com.google.android.gms.internal.ads.Cg;
import com.google.android.gms.internal.ads.Di;
import com.google.android.gms.internal.ads.Dk;
import com.google.android.gms.internal.ads.Do;
import com.google.android.gms.internal.ads.Ds;
import com.google.android.gms.internal.ads.Ei;
import com.google.android.gms.internal.ads.F6_2;
import com.google.android.gms.internal.ads.Fj;
import com.google.android.gms.internal.ads.Fs;
import com.google.android.gms.internal.ads.Gl;
import com.google.android.gms.internal.ads.Hf;
import com.google.android.gms.internal.ads.Hk;
import com.google.android.gms.internal.ads.I6_2;
import com.google.android.gms.internal.ads.Ie;
import com.google.android.gms.internal.ads.Ij;
import com.google.android.gms.internal.ads.Is;
import com.google.android.gms.internal.ads.Jj;
import com.google.android.gms.internal.ads.Ke;
import com.google.android.gms.internal.ads.Le;
import com.google.android.gms.internal.ads.Lf;
import com.google.android.gms.internal.ads.Me;
import com.google.android.gms.internal.ads.Mo;
import com.google.android.gms.internal.ads.N4_2;
import com.google.android.gms.internal.ads.Ne;
import com.google.android.gms.internal.ads.Ng;
import com.google.android.gms.internal.ads.Ni;
import com.google.android.gms.internal.ads.Nn;
import com.google.android.gms.internal.ads.O6_2;
import com.google.android.gms.internal.ads.Oj;
import com.google.android.gms.internal.ads.On;
import com.google.android.gms.internal.ads.Pg;
import com.google.android.gms.internal.ads.Qg;
import com.google.android.gms.internal.ads.Qo;
import com.google.android.gms.internal.ads.Qr;
import com.google.android.gms.internal.ads.Rr;
import com.google.android.gms.internal.ads.Ru;
import com.google.android.gms.internal.ads.Sc;
import com.google.android.gms.internal.ads.Sk;
import com.google.android.gms.internal.ads.Tc;
import com.google.android.gms.internal.ads.Te;
import com.google.android.gms.internal.ads.Tn;
import com.google.android.gms.internal.ads.Ug;
import com.google.android.gms.internal.ads.Un;
import com.google.android.gms.internal.ads.Ve;
import com.google.android.gms.internal.ads.Vf;
import com.google.android.gms.internal.ads.Vm;
import com.google.android.gms.internal.ads.Vn;
import com.google.android.gms.internal.ads.Yg;
import com.google.android.gms.internal.ads.Ze;
import com.google.android.gms.internal.ads.Zw;
import com.google.android.gms.internal.ads.an;
import com.google.android.gms.internal.ads.bs;
import com.google.android.gms.internal.ads.ce;
import com.google.android.gms.internal.ads.cf;
import com.google.android.gms.internal.ads.co;
import com.google.android.gms.internal.ads.dj;
import com.google.android.gms.internal.ads.dk;
import com.google.android.gms.internal.ads.ex;
import com.google.android.gms.internal.ads.gm;
import com.google.android.gms.internal.ads.go;
import com.google.android.gms.internal.ads.hh;
import com.google.android.gms.internal.ads.hk;
import com.google.android.gms.internal.ads.ij;
import com.google.android.gms.internal.ads.ik;
import com.google.android.gms.internal.ads.is;
import com.google.android.gms.internal.ads.kg;
import com.google.android.gms.internal.ads.kk;
import com.google.android.gms.internal.ads.kl;
import com.google.android.gms.internal.ads.km;
import com.google.android.gms.internal.ads.ks;
import com.google.android.gms.internal.ads.lg;
import com.google.android.gms.internal.ads.m8;
import com.google.android.gms.internal.ads.mg;
import com.google.android.gms.internal.ads.mj;
import com.google.android.gms.internal.ads.ml;
import com.google.android.gms.internal.ads.nj;
import com.google.android.gms.internal.ads.ok;
import com.google.android.gms.internal.ads.on;
import com.google.android.gms.internal.ads.s5_2;
import com.google.android.gms.internal.ads.tn;
import com.google.android.gms.internal.ads.tq;
import com.google.android.gms.internal.ads.uj;
import com.google.android.gms.internal.ads.wk;
import com.google.android.gms.internal.ads.xD;
import com.google.android.gms.internal.ads.xf;
import com.google.android.gms.internal.ads.xh;
import com.google.android.gms.internal.ads.xk;
import com.google.android.gms.internal.ads.xn;
import com.google.android.gms.internal.ads.y9;
import com.google.android.gms.internal.ads.yj;
import com.google.android.gms.internal.ads.zo;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Provider that builds one of several ad components, chosen by {@link #id}. */
public final class SwitchingProvider implements xD {
    /**
     * Fixed at construction and selects which case f() runs. Because it is final, every call on
     * one instance builds the same kind of object.
     */
    public final int id;
    /**
     * The four slots are used differently per case. Some are invoked through f(), and others are
     * cast to a concrete provider type whose methods or fields are read directly. The type placed
     * in each slot must therefore match what the chosen case expects, or a ClassCastException is
     * thrown when f() runs.
     */
    public final BD firstProvider;
    public final BD secondProvider;
    public final BD thirdProvider;
    public final BD fourthProvider;

    /**
     * Takes the four providers first and the id last. A null provider is stored as given and only
     * fails with a NullPointerException once the selected case touches that slot.
     */
    public SwitchingProvider(BD bd, BD bd2, BD bd3, BD bd4, int i) {
        this.id = i;
        this.firstProvider = bd;
        this.secondProvider = bd2;
        this.thirdProvider = bd3;
        this.fourthProvider = bd4;
    }

    /**
     * This class keeps no result, so every call runs the chosen case again and constructs a new
     * object from freshly read provider values.
     */
    @Override
    public final Object f() {
        switch (this.id) {
            case 0: {
                Is source = (Is) this.firstProvider.f();
                // The second slot is not invoked here. It is cast so that its settingsFactory
                // field can be read directly.
                ClientSettingsModule module = (ClientSettingsModule) this.secondProvider;
                // The getClass() call throws a NullPointerException at this point if the module
                // slot is null, before any settings are read.
                module.getClass();
                Sc executor = Tc.a;
                Ru.D(executor);
                adsclient.ClientSettings settings = ((km) module.settingsFactory).f();
                SignalsTransform transform = new SignalsTransform(0, executor, settings);
                signals.SignalsRequest request = ((Yg) this.thirdProvider).f();
                Ni listener = (Ni) this.fourthProvider.f();
                Fs stage = Fs.GENERATE_SIGNALS;
                // Asks the source for the request parameters at the GENERATE_SIGNALS stage, then
                // chains the transform, which carries the client settings and the same Tc.a
                // executor later used for the callback.
                s5_2 pending = source.b(request.getParams(), stage).q(transform);
                F6_2 timeoutFlag = I6_2.U4;
                // The timeout is whatever Integer the client flag reader returns for timeoutFlag,
                // read fresh on each call and applied in seconds. For example, a flag value of 5
                // becomes v(5, TimeUnit.SECONDS). A null flag value makes intValue() throw a
                // NullPointerException.
                Ds result = pending.v(((Integer) adsclient.ClientFlags.INSTANCE.reader.get(timeoutFlag)).intValue(), TimeUnit.SECONDS).d();
                callbacks.ResultCallback callback = new callbacks.ResultCallback(listener, 12);
                // The listener-wrapping callback is attached to result and dispatched on the Tc.a
                // executor. The method then returns result without waiting on it here.
                result.a(new Zw(0, result, callback), executor);
                return result;
            }
            // Cases 1, 3, 8 and 14 share one shape. Source and exVar come from the first two
            // slots, and the third slot is cast to a module whose a and b providers supply a
            // Context and one more value. The fourth slot is cast to Do to get bo.
            case 1: {
                Is source = (Is) this.firstProvider.f();
                ex exVar = (ex) this.secondProvider.f();
                On onModule = (On) this.thirdProvider;
                Context context = (Context) onModule.a.f();
                Te te = (Te) onModule.b.f();
                // Nn is also built in cases 8 and 14. Apart from the second argument, only the
                // trailing literal tells the three apart: 0 here, 1 in case 8 and 2 in case 14.
                Nn nn = new Nn(context, te, 0);
                Bo bo = ((Do) this.fourthProvider).f();
                return new Vn(source, exVar, bo, nn);
            }
            // Cases 2 and 7 read the same four slots in the same way. They differ only in the
            // final Vf argument, 0 here and 1 in case 7, and both wrap the Vf in Di together with
            // Tc.f.
            case 2: {
                Context context = (Context) this.firstProvider.f();
                adinfo.VersionInfo versionInfo = ((Ie) this.secondProvider).a();
                Rr rr = ((Bg) this.thirdProvider).a();
                bs tracker = ((hh) this.fourthProvider).a();
                return new Di(new Vf(context, versionInfo, rr, tracker, 0), Tc.f);
            }
            case 3: {
                Is source = (Is) this.firstProvider.f();
                ex exVar = (ex) this.secondProvider.f();
                Un unModule = (Un) this.thirdProvider;
                Context context = (Context) unModule.a.f();
                Ve ve = (Ve) unModule.b.f();
                Tn tnValue = new Tn(context, ve);
                Bo bo = ((Do) this.fourthProvider).f();
                return new Vn(source, exVar, bo, tnValue);
            }
            case 4: {
                adconfig.AdConfiguration configuration = ((Qg) this.firstProvider).f();
                // The second and third slots are not invoked. Fields F and G are read straight off
                // their a objects, so whatever those fields hold at call time is used.
                m8 m8Value = (m8) ((mg) this.secondProvider).a.F;
                Ru.D(m8Value);
                Runnable runnable = (Runnable) ((lg) this.thirdProvider).a.G;
                Executor executor = (Executor) this.fourthProvider.f();
                // The Runnable taken from field G must also be an m_2, or this cast throws a
                // ClassCastException.
                return new kg(configuration, m8Value, (com.google.android.gms.internal.ads.m_2) runnable, executor);
            }
            // Each slot is read once, and the four results go to Ng in slot order. The third slot
            // is cast to hh and read through a() rather than f().
            case 5: {
                clock.Clock clockValue = (clock.Clock) this.firstProvider.f();
                Pg pg = (Pg) this.secondProvider.f();
                bs tracker = ((hh) this.thirdProvider).a();
                String s = (String) this.fourthProvider.f();
                return new Ng(clockValue, pg, tracker, s);
            }
            case 6: {
                xh xhValue = (xh) this.firstProvider.f();
                Rr rr = ((Bg) this.secondProvider).a();
                ScheduledExecutorService service = (ScheduledExecutorService) this.thirdProvider.f();
                // The executor here is the shared Tc.a instance, not a provider value, while the
                // scheduled service comes from the third slot.
                Sc executor = Tc.a;
                Ru.D(executor);
                // The string comes from field H of the Cg module's a object, the same read that
                // case 13 performs on its first slot.
                String s = (String) ((Cg) this.fourthProvider).a.H;
                return new Ug(xhValue, rr, service, executor, s);
            }
            case 7: {
                Context context = (Context) this.firstProvider.f();
                adinfo.VersionInfo versionInfo = ((Ie) this.secondProvider).a();
                Rr rr = ((Bg) this.thirdProvider).a();
                bs tracker = ((hh) this.fourthProvider).a();
                return new Di(new Vf(context, versionInfo, rr, tracker, 1), Tc.f);
            }
            case 8: {
                Is source = (Is) this.firstProvider.f();
                ex exVar = (ex) this.secondProvider.f();
                co coModule = (co) this.thirdProvider;
                Context context = (Context) coModule.a.f();
                Ze ze = (Ze) coModule.b.f();
                Nn nn = new Nn(context, ze, 1);
                Bo bo = ((Do) this.fourthProvider).f();
                return new Vn(source, exVar, bo, nn);
            }
            case 9: {
                N4_2 n4Value = (N4_2) this.firstProvider.f();
                Executor executor = (Executor) this.secondProvider.f();
                Context context = (Context) this.thirdProvider.f();
                clock.Clock clockValue = (clock.Clock) this.fourthProvider.f();
                // The slot order puts n4Value before context, but Hf takes context first. Only
                // executor and clock are passed to Lf directly, with the Hf between them.
                return new Lf(executor, new Hf(context, n4Value), clockValue);
            }
            case 10: {
                Sk sk = (Sk) this.firstProvider.f();
                // Two values come from module a objects. Dk is read from field G without a call,
                // while ij comes from calling f(), and each passes through Ru.D before use.
                Dk dkValue = (Dk) ((nj) this.secondProvider).a.G;
                Ru.D(dkValue);
                Lf lf = (Lf) this.thirdProvider.f();
                ij ijValue = (ij) ((mj) this.fourthProvider).a.f();
                Ru.D(ijValue);
                return new Oj(sk, dkValue, lf, ijValue);
            }
            case 11: {
                // All four slots are invoked directly, and their results go to ok in slot order
                // with no casting to module types.
                Executor executor = (Executor) this.firstProvider.f();
                Lf lf = (Lf) this.secondProvider.f();
                Ei ei = (Ei) this.thirdProvider.f();
                xf xfValue = (xf) this.fourthProvider.f();
                return new ok(executor, lf, ei, xfValue);
            }
            case 12: {
                // Context is obtained through Ae.a() rather than f(). Cases 15, 16 and 17 do the
                // same, and the default case does it with its third slot.
                Context context = ((Ae) this.firstProvider).a();
                yj yjValue = ((Fj) this.secondProvider).a();
                Ij ijValue = ((Jj) this.thirdProvider).f();
                uj ujValue = (uj) this.fourthProvider.f();
                return new wk(context, yjValue, ijValue, ujValue);
            }
            case 13: {
                // Reads field H without invoking the module, so the string reflects that field's
                // value at call time.
                String s = (String) ((Cg) this.firstProvider).a.H;
                uj ujValue = (uj) this.secondProvider.f();
                yj yjValue = ((Fj) this.thirdProvider).a();
                ml mlValue = (ml) this.fourthProvider.f();
                return new xk(s, ujValue, yjValue, mlValue);
            }
            case 14: {
                Is source = (Is) this.firstProvider.f();
                ex exVar = (ex) this.secondProvider.f();
                zo zoModule = (zo) this.thirdProvider;
                Context context = (Context) zoModule.a.f();
                cf cfValue = (cf) zoModule.b.f();
                Nn nn = new Nn(context, cfValue, 2);
                Bo bo = ((Do) this.fourthProvider).f();
                return new Vn(source, exVar, bo, nn);
            }
            case 15: {
                Context context = ((Ae) this.firstProvider).a();
                // The second and third values are kept as plain Object and only cast to Ne and Me
                // in the Vm call. A wrong type therefore fails only after all four slots have been
                // read.
                Object first = this.secondProvider.f();
                Object second = this.thirdProvider.f();
                // The settings are reached through the an module's a field cast to Ke, then
                // wrapped in a Gl together with the literal 4.
                adsclient.ClientSettings settings = ((Ke) ((an) this.fourthProvider).a).f();
                Gl gl = new Gl(settings, 4);
                Sc executor = Tc.a;
                Ru.D(executor);
                // A new y9 is created with the literal 8 on every call, so instances are never
                // shared between built Vm objects.
                y9 y9Value = new y9(8);
                return new Vm(context, (Ne) first, (Me) second, gl, executor, y9Value);
            }
            case 16: {
                Context context = ((Ae) this.firstProvider).a();
                on onValue = (on) this.secondProvider.f();
                adinfo.LoaderInfo loaderInfo = (adinfo.LoaderInfo) this.thirdProvider.f();
                ml mlValue = (ml) this.fourthProvider.f();
                return new tn(context, onValue, loaderInfo, mlValue);
            }
            case 17: {
                // Case 17 has the same first three reads as cases 2 and 7, but its fourth slot
                // yields a ce passed straight to xn, with no Vf or Di wrapper.
                Context context = ((Ae) this.firstProvider).a();
                adinfo.VersionInfo versionInfo = ((Ie) this.secondProvider).a();
                Rr rr = ((Bg) this.thirdProvider).a();
                ce ceValue = (ce) this.fourthProvider.f();
                return new xn(context, versionInfo, rr, ceValue);
            }
            case 18: {
                Context context = (Context) this.firstProvider.f();
                Executor executor = (Executor) this.secondProvider.f();
                Ze ze = (Ze) this.thirdProvider.f();
                Qr qr = (Qr) this.fourthProvider.f();
                // The argument list is Context, Executor, Ze, Qr, which differs from the Vn calls
                // in cases 1, 3, 8, 14 and 20. A different Vn constructor is therefore chosen
                // here.
                return new Vn(context, executor, ze, qr);
            }
            case 19: {
                Le le = (Le) this.firstProvider.f();
                Sc executor = Tc.a;
                Ru.D(executor);
                // The second slot is a two-level module. dkModule.a gives firstHk, and dkModule.b,
                // cast to kk, gives secondHk through its own a. Each getClass() call throws a
                // NullPointerException if its module is null.
                dk dkModule = (dk) this.secondProvider;
                dkModule.getClass();
                Ru.D(executor);
                hk firstHk = ((ik) dkModule.a).f();
                kk kkModule = (kk) dkModule.b;
                kkModule.getClass();
                hk secondHk = ((ik) kkModule.a).f();
                // secondHk is wrapped first in dj, and that dj then feeds the is value alongside
                // firstHk. One Tc.a executor is shared by dj, is and go.
                dj djValue = new dj(24, executor, secondHk);
                is isValue = new is(executor, firstHk, djValue, 17, false);
                ks ksValue = (ks) this.thirdProvider.f();
                Hk hkValue = (Hk) this.fourthProvider.f();
                return new go(le, executor, isValue, ksValue, hkValue);
            }
            case 20: {
                Is source = (Is) this.firstProvider.f();
                ex exVar = (ex) this.secondProvider.f();
                // Mo contributes field F of its a object without any call. Qo's a provider is
                // invoked for a Ze, which Gl wraps with the literal 9 before all four values go to
                // Vn.
                O6_2 o6Value = (O6_2) ((Mo) this.thirdProvider).a.F;
                Ze ze = (Ze) ((Qo) this.fourthProvider).a.f();
                Gl gl = new Gl(ze, 9);
                return new Vn(source, exVar, o6Value, gl);
            }
            // Reached for any id outside 0 through 20, including negatives, so an unexpected id
            // builds tq rather than throwing. In that case the slots must hold a gm, a PackageInfo
            // provider, an Ae and a kl provider.
            default: {
                ApplicationInfo applicationInfo = ((gm) this.firstProvider).f();
                PackageInfo packageInfo = (PackageInfo) this.secondProvider.f();
                Context context = ((Ae) this.thirdProvider).a();
                kl klValue = (kl) this.fourthProvider.f();
                return new tq(applicationInfo, packageInfo, context, klValue);
            }
        }
    }
}
