/*
 * Resolves a service from a ServicesRegistry on demand through the no-argument invoke. A byte
 * fixed at construction selects which ServiceProvider lookup runs. Each instance is bound to one
 * registry and one selector, so many instances can share a registry while each yields a different
 * service.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

// Resolves one of the registry's services, selected by type.
public final class ServiceFactory implements NoArgAction {

    /**
     * Values 0 to 27 each map to their own lookup; any other value, including a negative byte,
     * goes to the default case.
     */
    public final byte type;
    public final ServicesRegistry registry;

    public ServiceFactory(ServicesRegistry registry, byte type) {

        this.type = type;
        this.registry = registry;
    }

    @Override
    public final Object invoke() {

        Object service;

        // Nothing is cached here: every invoke runs the lookup again, so whether repeated calls
        // return the same object depends on the ServiceProvider method.
        switch(this.type) {
            case 0:
                service = ServiceProvider.h2(registry);
                break;
            case 1:
                service = ServiceProvider.g1(registry);
                break;
            case 2:
                service = ServiceProvider.v3(registry);
                break;
            case 3:
                service = ServiceProvider.V2(registry);
                break;
            case 4:
                service = ServiceProvider.j0(registry);
                break;
            case 5:
                service = ServiceProvider.q0(registry);
                break;
            case 6:
                service = ServiceProvider.I3(registry);
                break;
            case 7:
                service = ServiceProvider.l1(registry);
                break;
            case 8:
                service = ServiceProvider.D(registry);
                break;
            case 9:
                service = ServiceProvider.P(registry);
                break;
            case 10:
                service = ServiceProvider.Y2(registry);
                break;
            case 11:
                service = ServiceProvider.J0(registry);
                break;
            case 12:
                service = ServiceProvider.V(registry);
                break;
            case 13:
                service = ServiceProvider.F3(registry);
                break;
            case 14:
                service = ServiceProvider.N0(registry);
                break;
            case 15:
                service = ServiceProvider.G(registry);
                break;
            case 16:
                service = ServiceProvider.q(registry);
                break;
            case 17:
                service = ServiceProvider.a3(registry);
                break;
            case 18:
                service = ServiceProvider.p1(registry);
                break;
            case 19:
                service = ServiceProvider.t1(registry);
                break;
            case 20:
                service = ServiceProvider.G1(registry);
                break;
            case 21:
                service = ServiceProvider.E3(registry);
                break;
            case 22:
                service = ServiceProvider.H2(registry);
                break;
            case 23:
                service = ServiceProvider.H3(registry);
                break;
            case 24:
                service = ServiceProvider.Z2(registry);
                break;
            case 25:
                service = ServiceProvider.T0(registry);
                break;
            case 26:
                service = ServiceProvider.B3(registry);
                break;
            case 27:
                service = ServiceProvider.k2(registry);
                break;
            // A type outside 0 to 27, such as 28 or -1, resolves through f0, so a wrong selector
            // yields a service instead of an error.
            default:
                service = ServiceProvider.f0(registry);
                break;
        }

        return service;
    }
}
