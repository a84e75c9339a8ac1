/*
 * Home screen. On creation it loads the shared game resources, refreshes the best times held in
 * memory from the stored scores, and then lets the rate and share prompts decide whether to show.
 * The options menu opens the settings screen. The Play button points the play screen's shared
 * statics at the first puzzle of the first pack and then starts it.
 */
package com.fenvidex.wordsearchinfinite.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fenvidex.wordsearchinfinite.R;
import com.fenvidex.wordsearchinfinite.game.GameResources;

public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    new GameResources(getApplicationContext()).initialize();
    GameResources.updateScoreStats();

    AppRater.maybeShowRatePrompt(this);
    AppSharer.maybeShowSharePrompt(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_settings) {
      startActivity(new Intent(MainActivity.this, OptionsActivity.class));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void ClickedPlay(View view) {
    // The intent carries no extras, so PlayActivity reads its puzzle only from these statics; they
    // must be set before startActivity.
    PlayActivity.packIndex = 0;
    PlayActivity.puzzleIndex = 0;
    PlayActivity.pack = GameResources.packs[0];
    PlayActivity.settings = PlayActivity.pack.getConfigs()[0];
    startActivity(new Intent(MainActivity.this, PlayActivity.class));
  }
}
