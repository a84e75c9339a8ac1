/*
 * Tests the update(now) rule shared by the board's animations. Each animation gets a start time
 * and a duration. update returns true before the start and up to and including the end time, and
 * false from the next millisecond on. At sample times the test checks the fields the board draws
 * from, which follow from the constructor arguments as the worked values show.
 */
package com.fenvidex.wordsearchinfinite.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The update rules of the board's animations: before the start, under way, at and after the end. */
public class AnimationsTest {

  @Test
  public void dropMovesAndFadesThroughItsPhases() {
    DropAnimation drop = new DropAnimation(10f, 20f, 200f, -100f, 0, 1000, 1000);
    assertTrue(drop.update(999));
    assertEquals(DropAnimation.Phase.PRE, drop.phase);
    assertTrue(drop.update(1500));
    assertEquals(DropAnimation.Phase.DRAW, drop.phase);
    // Halfway through, at 1500 between 1000 and 2000, x is 10 plus half of 200 and y is 20 plus
    // half of -100.
    assertEquals(110f, drop.posX, 0.001f);
    assertEquals(-30f, drop.posY, 0.001f);
    assertEquals(87.5f, drop.alpha, 0.001f);
    assertTrue(drop.update(2000));
    assertEquals(0f, drop.alpha, 0.001f);
    assertFalse(drop.update(2001));
    assertEquals(DropAnimation.Phase.POST, drop.phase);
    assertEquals(210f, drop.posX, 0.001f);
  }

  @Test
  public void letterFliesFromStartToEndAndSpins() {
    LetterAnimation letter = new LetterAnimation('A', 0f, 0f, 100f, 50f, 30f, 0, 2f, 1000, 1000);
    assertTrue(letter.update(1500));
    // At the midpoint the letter is halfway from (0,0) to (100,50), and it has turned 360 degrees,
    // so 720 over the whole flight.
    assertEquals(50f, letter.currentX, 0.001f);
    assertEquals(25f, letter.currentY, 0.001f);
    assertEquals(360f, letter.rotation, 0.001f);
    assertTrue(letter.update(2000));
    assertEquals(100f, letter.currentX, 0.001f);
    assertFalse(letter.update(2001));
  }

  @Test
  public void pulseSquashesStretchesAndSettles() {
    PulseAnimation pulse = new PulseAnimation(3, 4, 1000, 1000);
    assertTrue(pulse.update(999));
    // One millisecond before its start the pulse leaves the scale unchanged at 1.
    assertEquals(1f, pulse.scaleY, 0f);
    pulse.update(1100);
    assertEquals(0.8f, pulse.scaleY, 0.001f);
    assertEquals(1.1f, pulse.scaleX, 0.001f);
    pulse.update(1500);
    assertEquals(1.2f, pulse.scaleY, 0.001f);
    assertEquals(0.132f, pulse.lift, 0.001f);
    pulse.update(1850);
    assertEquals(1.1f, pulse.scaleY, 0.001f);
    assertTrue(pulse.update(2000));
    assertEquals(1f, pulse.scaleY, 0.001f);
    assertEquals(1f, pulse.scaleX, 0.001f);
    assertFalse(pulse.update(2001));
  }

  @Test
  public void spinTurnsEitherWayAndEndsUpright() {
    SpinAnimation spin = new SpinAnimation(0, 0, false, 1000, 400);
    SpinAnimation back = new SpinAnimation(0, 0, true, 1000, 400);
    assertTrue(spin.update(999));
    spin.update(1100);
    back.update(1100);
    // 100 ms into a 400 ms spin is a quarter turn, positive in one direction and negative in the
    // other; at the end the angle is back to 0.
    assertEquals(90f, spin.angle, 0.001f);
    assertEquals(-90f, back.angle, 0.001f);
    assertTrue(spin.update(1400));
    assertEquals(0f, spin.angle, 0.001f);
    assertFalse(spin.update(1401));
  }
}
