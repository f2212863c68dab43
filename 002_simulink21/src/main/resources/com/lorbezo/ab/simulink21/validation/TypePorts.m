% ${MAIN}.m, written from the template TypePorts.m:
% gives the ports of a Simulink model, and its constants, the data type that Simulink compiles for
% them where they were left with an inherited (dummy) type, then saves the model. Progress goes to
% the .pgs file (a fraction, then a task name), errors to the .out file, which the caller reads back.
mdl_file = '${MDL_FILE}';
cnf_file = '${CNF_FILE}';
pgs_file = '${PGS_FILE}';
out_file = '${OUT_FILE}';
dummies = {'', 'auto', 'Inherit: auto', 'Same as input', 'Same as first input', ...
  'Inherit via internal rule', 'Specify via dialog', 'Inherit via back propagation', ...
  'Inherit from ''Constant value''', 'Logical (see Configuration Parameters: Optimization'};
builtins = {'double', 'single', 'int8', 'uint8', 'int16', 'uint16', 'int32', 'uint32', 'boolean'};
[mdl_dir, model] = fileparts(mdl_file);
compiled = 0;
try
  fid = fopen(pgs_file, 'w'); fprintf(fid, '0.1\nLoading %s\n', model); fclose(fid);
  if ~isempty(cnf_file)
    run(cnf_file);
  end
  load_system(mdl_file);

  fid = fopen(pgs_file, 'w'); fprintf(fid, '0.3\nCompiling %s\n', model); fclose(fid);
  inports = find_system(model, 'SearchDepth', 1, 'BlockType', 'Inport');
  outports = find_system(model, 'SearchDepth', 1, 'BlockType', 'Outport');
  constants = find_system(model, 'BlockType', 'Constant');
  blocks = [inports; outports; constants];
  types = cell(size(blocks));
  feval(model, [], [], [], 'compile');
  compiled = 1;
  for i = 1:length(blocks)
    t = get_param(blocks{i}, 'CompiledPortDataTypes');
    if strcmp(get_param(blocks{i}, 'BlockType'), 'Outport')
      types{i} = t.Inport{1};
    else
      types{i} = t.Outport{1};
    end
  end
  feval(model, [], [], [], 'term');
  compiled = 0;

  fid = fopen(pgs_file, 'w'); fprintf(fid, '0.6\nTyping the ports of %s\n', model); fclose(fid);
  for i = 1:length(blocks)
    if ~ismember(types{i}, builtins)
      continue;
    end
    if strcmp(get_param(blocks{i}, 'BlockType'), 'Constant')
      if ismember(get_param(blocks{i}, 'OutDataTypeMode'), dummies)
        set_param(blocks{i}, 'OutDataTypeMode', types{i});
      end
    elseif ismember(get_param(blocks{i}, 'DataType'), dummies)
      set_param(blocks{i}, 'DataType', types{i});
    end
  end

  fid = fopen(pgs_file, 'w'); fprintf(fid, '0.9\nSaving %s\n', model); fclose(fid);
  save_system(model);
$[IF_NOT_DEBUG]
  close_system(model, 0);
$[/IF_NOT_DEBUG]
$[IF_DEBUG]
  disp(['${MAIN}: ports of ' model ' typed, the model stays open']);
$[/IF_DEBUG]
  fid = fopen(pgs_file, 'w'); fprintf(fid, '1\nPorts of %s typed\n', model); fclose(fid);
catch
  message = lasterr;
  if compiled
    feval(model, [], [], [], 'term');
  end
  fid = fopen(out_file, 'w'); fprintf(fid, '%s: %s\n', mdl_file, message); fclose(fid);
end
