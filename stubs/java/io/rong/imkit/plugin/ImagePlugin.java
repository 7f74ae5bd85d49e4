// Stand-in for the IM SDK's kit: the chat input's image plugin.
package io.rong.imkit.plugin;

public class ImagePlugin implements IPluginModule {
}
