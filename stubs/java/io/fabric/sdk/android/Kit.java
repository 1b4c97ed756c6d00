// A plain stand-in for Fabric's Kit (io.fabric.sdk.android), an outside library that no
// registry serves.
package io.fabric.sdk.android;

public abstract class Kit {
}
