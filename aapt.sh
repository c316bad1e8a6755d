# Run by Maven once the AARs are in target/dependency: their classes -> target/classes;
# app + AAR res -> target/app.ap_ and R classes.
cd target
for a in dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
sed -i 's/<id name=/<item type="id" name=/' dependency/*/res/values*/*.xml
rm -rf r; mkdir r
aapt p -f -m --non-constant-id --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
 -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages ${P#:} -F app.ap_ &&
javac -nowarn -d classes $(find r -name R.java)
