#!/bin/bash
# Opens the AARs that maven-dependency-plugin copied into target/aar: their classes go to
# target/classes (test AARs to target/test-classes), then one aapt run makes R for the app and for
# every library package, and the resource file that Robolectric loads.
set -e
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=
for aar in target/aar/*/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir"
	unzip -q "$aar" -d "$dir"
	classes=target/classes
	if [[ $aar == target/aar/test/* ]]; then classes=target/test-classes; fi
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -qo "$jar" -d $classes; fi
	done
	if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
	if [ -s "$dir/R.txt" ]; then
		packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
	fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
	-F target/resources.ap_ --extra-packages "${packages#:}"
