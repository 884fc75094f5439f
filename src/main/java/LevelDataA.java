/**
 * The level data rows of stage 1, in the columns spawnWave reads.
 */
public class LevelDataA
{
  int[][] rows = {};
}
