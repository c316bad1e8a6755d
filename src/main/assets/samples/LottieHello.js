// Plays an animation from the LottieScript folder.
app.LoadPlugin("LottieScript");

function OnStart()
{
    var lay = app.CreateLayout("Linear", "VCenter,FillXY");
    lay.AddChild(new LottieScript().CreateLottie("/sdcard/LottieScript/animation.json", 0.8, 0.5));
    app.AddLayout(lay);
}
