package com.talvotix.pazzle;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;

import com.talvotix.pazzle.model.FigureRenderer;
import com.talvotix.pazzle.model.FigureView;
import com.talvotix.pazzle.product.ProductActivity;
import com.talvotix.pazzle.utils.Cell;

class GameActivityClosure2 implements FigureAdapter.FigureAdapterListener
{
	final  GameActivity activity;

	GameActivityClosure2(GameActivity gameactivity)
	{
		activity = gameactivity;
	}

	@Override
	public void onFigureSolved(FigureRenderer figurerenderer)
	{
		activity.placeUnplacedFigures();
		final FigureView figureview = new FigureView(activity.getApplicationContext(), figurerenderer);
		figureview.setFigureViewListener(new FigureView.FigureViewListener() {

			@Override
			public void onDropped(float f, float f1)
			{
				Cell cell = activity.fieldView.findNearestPoint(f, f1);
				if (cell == null)
				{
					figureview.slideHorizontal((float) ((GameActivity)activity).baseCanvas.getMeasuredWidth());
					return;
				} else
				{
					figureview.snapTo(activity.fieldView.getPoint(cell), cell);
					return;
				}
			}

			@Override
			public void onMoveStart()
			{
				activity.gridRows = 1 + activity.gridRows;
			}

			@Override
			public void onRotateStart()
			{
				activity.gridColumns = 1 + activity.gridColumns;
				if (((GameActivity)activity).tutorialHelper != null)
				{
					((GameActivity)activity).tutorialHelper.onThirdStepDone(activity.flipLayout.getRight(), activity.flipLayout.getTop());
				}
			}

			@Override
			public void onSettled()
			{
				App.getInstance().getSoundManager().playSound(activity.getApplicationContext(), 0);
				activity.checkSolved();
				if (((GameActivity)activity).tutorialHelper != null && activity.figures.size() > 0)
				{
					((GameActivity)activity).tutorialHelper.onSecondStepDone(((FigureView)activity.figures.get(0)).getCenterX(), ((FigureView)activity.figures.get(0)).getCenterY());
				}
			}

			@Override
			public void onSlideEnd()
			{
				App.getInstance().getSoundManager().playSound(activity.getApplicationContext(), 2);
				((GameActivity)activity).baseCanvas.removeView(figureview);
				int i = ((GridLayoutManager)activity.figuresRecycler.getLayoutManager()).findFirstVisibleItemPosition();
				activity.figures.remove(figureview);
				activity.figuresAdapter.insertFigure(figureview.getFigureModel(), i + 1);
				if (((GameActivity)activity).tutorialHelper != null)
				{
					((GameActivity)activity).tutorialHelper.onActionFinished();
				}
				activity.checkSolved();
			}
		});
		activity.deactivateAll();
		figureview.setMaxCoordinates(activity.figuresRecycler.getX());
		figureview.setActive(true);
		figureview.bringToFront();
		activity.figures.add(figureview);
		((GameActivity)activity).baseCanvas.addView(figureview);
		figureview.placeAt(activity.figuresRecycler.getX(), ((GameActivity)activity).baseCanvas.getMeasuredHeight() / 2, ((GameActivity)activity).baseCanvas.getMeasuredWidth());
		if (((GameActivity)activity).tutorialHelper != null && activity.figures.size() > 0)
		{
			(new Handler()).postDelayed(new Runnable() {

				@Override
				public void run()
				{
					((GameActivity)activity).tutorialHelper.onFirstStepDone(((FigureView)activity.figures.get(0)).getCenterX(), ((FigureView)activity.figures.get(0)).getCenterY(), ((GameActivity)activity).baseFieldCanvas.getWidth() / 2, ((GameActivity)activity).baseFieldCanvas.getHeight() / 2);
				}
			}, 300L);
		}
	}

	@Override
	public void onHintClicked()
	{
		if (activity.levelCost > App.getInstance().getProgressManager().getExtraScores(activity.getApplicationContext()))
		{
			activity.startActivity(new Intent(activity, ProductActivity.class));
			return;
		} else
		{
			App.getInstance().getProgressManager().addExtraScores(activity.getApplicationContext(), activity.levelCost * -1);
			activity.figuresAdapter.setHintEnabled(false);
			activity.cleanFigures();
			(new Handler()).postDelayed(() -> activity.playHint(activity.levelHint), 1000 + 100 * activity.figures.size());
			return;
		}
	}

}
