// Stand-in for the IM SDK's kit: a plugin of the chat input; the app only lists them.
package io.rong.imkit.plugin;

public interface IPluginModule {
}
