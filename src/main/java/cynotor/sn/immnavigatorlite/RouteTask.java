package cynotor.sn.immnavigatorlite;

// MyMap only declares a field of this type and never uses it, so the class has no members.
final class RouteTask {
}
