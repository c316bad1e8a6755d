// Plays an animation, with buttons that pause and play it.
app.LoadPlugin("LottieScript");

function OnStart()
{
    var lay = app.CreateLayout("Linear", "VCenter,FillXY");
    var anim = new LottieScript().CreateLottie("/sdcard/LottieScript/animation.json", 0.8, 0.5);
    lay.AddChild(anim);
    var pause = app.CreateButton("Pause");
    pause.SetOnTouch(function() { anim.Pause(); });
    lay.AddChild(pause);
    var play = app.CreateButton("Play");
    play.SetOnTouch(function() { anim.Play(); });
    lay.AddChild(play);
    app.AddLayout(lay);
}
