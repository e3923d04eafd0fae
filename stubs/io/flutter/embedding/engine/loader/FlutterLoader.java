// Stand-in for Flutter's FlutterLoader: Flutter's assets sit under flutter_assets/ in the APK.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
